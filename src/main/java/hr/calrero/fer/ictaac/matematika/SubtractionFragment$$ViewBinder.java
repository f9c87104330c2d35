/*
 * Binds SubtractionFragment's preference keys and defaults from app resources. After the parent
 * binder's bind runs, it reads the Resources of the source's context. It then stores the
 * borrow-flag default, plus the keys and default digit-count strings, in the fragment's
 * package-private fields. These fields must be filled before populateSpecificInitialPreferences
 * reads shared preferences with them.
 */
package hr.calrero.fer.ictaac.matematika;

import android.content.res.Resources;

import butterknife.ButterKnife;

public class SubtractionFragment$$ViewBinder<T extends SubtractionFragment> extends MatkaPatkaMiddlewareFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    Resources res = finder.getContext(source).getResources();
    target.mEnableDigitOverflowSubtractionDefaultValue = res.getBoolean(R.bool.enable_digit_overflow_subtraction_default_value);
    target.mEnableDigitOverflowSubtractionKey = res.getString(R.string.enable_digit_overflow_subtraction_key);
    target.mFirstNumberDigitsSubtractionKey = res.getString(R.string.first_number_digits_subtraction_key);
    target.mFirstNumberDigitsSubtractionDefaultValue = res.getString(R.string.first_number_digits_subtraction_default_value);
    target.mSecondNumberDigitsSubtractionKey = res.getString(R.string.second_number_digits_subtraction_key);
    target.mSecondNumberDigitsSubtractionDefaultValue = res.getString(R.string.second_number_digits_subtraction_default_value);
  }

  /**
   * Only delegates, since the values bound here are plain resource values rather than views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
