/*
 * Tells Moxy the fragment has one presenter field. Moxy calls providePresenter to make a fresh
 * SpeedTestPresenter when it holds none, then calls bind to assign it to the fragment.
 */
package com.evnolix.speedtest.presentation.features.speedtest;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class SpeedTestFragment$$PresentersBinder extends PresenterBinder<SpeedTestFragment> {
   @Override
   public List<PresenterField<? super SpeedTestFragment>> getPresenterFields() {
      ArrayList fields = new ArrayList(1);
      fields.add(this.new SpeedTestPresenterField());
      return fields;
   }

   public class SpeedTestPresenterField extends PresenterField<SpeedTestFragment> {
      public SpeedTestPresenterField() {
         // Field name "presenter" with a null tag, so Moxy uses its default tag for this
         // presenter.
         super("presenter", (String)null, SpeedTestPresenter.class);
      }

      @Override
      public MvpPresenter<?> providePresenter(SpeedTestFragment fragment) {
         return new SpeedTestPresenter();
      }

      @Override
      public void bind(SpeedTestFragment fragment, MvpPresenter presenter) {
         // The field must be public because this binder is outside the fragment class.
         fragment.presenter = (SpeedTestPresenter)presenter;
      }
   }
}
