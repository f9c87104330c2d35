/*
 * Copies resource values into a DivisionFragment, as ButterKnife's generated binders do: the
 * parent binder runs first, then the remainder flag and the key and default strings for both
 * digit-count settings are read from the source's resources. No views are bound, and unbind only
 * defers to the parent.
 */
package hr.calrero.fer.ictaac.matematika;

import android.content.Context;
import android.content.res.Resources;

import butterknife.ButterKnife;

public class DivisionFragment$$ViewBinder<T extends DivisionFragment> extends MatkaPatkaMiddlewareFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    Context context = finder.getContext(source);
    Resources res = context.getResources();

    target.mEnableRemainderDivisionDefaultValue = res.getBoolean(R.bool.enable_remainder_division_default_value);
    target.mEnableRemainderDivisionKey = res.getString(R.string.enable_remainder_division_key);
    target.mFirstNumberDigitsDivisionKey = res.getString(R.string.first_number_digits_division_key);
    // Digit-count defaults are kept as strings because the fragment parses them with
    // Integer.parseInt, together with values read from SharedPreferences.
    target.mFirstNumberDigitsDivisionDefaultValue = res.getString(R.string.first_number_digits_division_default_value);
    target.mSecondNumberDigitsDivisionKey = res.getString(R.string.second_number_digits_division_key);
    target.mSecondNumberDigitsDivisionDefaultValue = res.getString(R.string.second_number_digits_division_default_value);
  }

  @Override public void unbind(T target) {
    super.unbind(target);
  }
}
