package app.options;

/**
 * Options handed to DataCollectionConfigStorage when it is built. It carries no settings of its
 * own yet.
 */
public final class RuntimeOptions {
}
