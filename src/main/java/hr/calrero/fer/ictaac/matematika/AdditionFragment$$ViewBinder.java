/*
 * Fills the fragment's preference keys and defaults from app resources after the superclass
 * binding has run. The carry default is read as a boolean, while both digit-count defaults stay
 * strings that AdditionFragment later parses with Integer.parseInt. Unbinding only delegates,
 * since these fields are plain values with nothing to release.
 */
package hr.calrero.fer.ictaac.matematika;

import android.content.res.Resources;

import butterknife.ButterKnife;

public class AdditionFragment$$ViewBinder<T extends AdditionFragment> extends MatkaPatkaMiddlewareFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    Resources res = finder.getContext(source).getResources();
    target.mEnableDigitOverflowAdditionDefaultValue = res.getBoolean(R.bool.enable_digit_overflow_addition_default_value);
    target.mEnableDigitOverflowAdditionKey = res.getString(R.string.enable_digit_overflow_addition_key);
    target.mFirstNumberDigitsAdditionKey = res.getString(R.string.first_number_digits_addition_key);
    target.mFirstNumberDigitsAdditionDefaultValue = res.getString(R.string.first_number_digits_addition_default_value);
    target.mSecondNumberDigitsAdditionKey = res.getString(R.string.second_number_digits_addition_key);
    target.mSecondNumberDigitsAdditionDefaultValue = res.getString(R.string.second_number_digits_addition_default_value);
  }

  @Override public void unbind(T target) {
    super.unbind(target);


  }
}
