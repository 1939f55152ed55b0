/*
 * Tells Moxy how to create and attach MainActivity's presenter. getPresenterFields returns a
 * single field descriptor, which builds a new MainPresenter on request and then writes it into the
 * activity's public presenter field.
 */
package com.evnolix.speedtest.presentation.features.main;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class MainActivity$$PresentersBinder extends PresenterBinder<MainActivity> {
   @Override
   public List<PresenterField<? super MainActivity>> getPresenterFields() {
      ArrayList fields = new ArrayList(1);
      MainActivity$$PresentersBinder.MainPresenterField presenterField = this.new MainPresenterField();
      fields.add(presenterField);
      return fields;
   }

   public class MainPresenterField extends PresenterField<MainActivity> {
      public MainPresenterField() {
         super("presenter", (String)null, MainPresenter.class);
      }

      @Override
      public MvpPresenter<?> providePresenter(MainActivity activity) {
         return new MainPresenter();
      }

      @Override
      public void bind(MainActivity activity, MvpPresenter presenter) {
         // The cast holds because providePresenter only ever returns a MainPresenter, and the
         // field has to stay public because it is assigned directly from here.
         activity.presenter = (MainPresenter)presenter;
      }
   }
}
