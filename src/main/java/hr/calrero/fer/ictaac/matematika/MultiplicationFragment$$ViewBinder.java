/*
 * Copies preference keys and default values from Android resources into a MultiplicationFragment
 * when it is bound, after the parent binder has bound the members declared in
 * MatkaPatkaMiddlewareFragment. The digit-count defaults stay strings, which the fragment parses
 * with Integer.parseInt, and unbind does nothing beyond the parent.
 */
package hr.calrero.fer.ictaac.matematika;

import android.content.res.Resources;

import butterknife.ButterKnife;

public class MultiplicationFragment$$ViewBinder<T extends hr.calrero.fer.ictaac.matematika.MultiplicationFragment> extends hr.calrero.fer.ictaac.matematika.MatkaPatkaMiddlewareFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    // Resources are taken from the context of the binding source, so this must run after the
    // fragment is attached to a context.
    Resources res = finder.getContext(source).getResources();
    target.mEnableChallengingTaskMultiplicationDefaultValue = res.getBoolean(R.bool.enable_challenging_task_multiplication_default_value);
    target.mEnableChallengingTaskMultiplicationKey = res.getString(R.string.enable_challenging_task_multiplication_key);
    target.mFirstNumberDigitsMultiplicationKey = res.getString(R.string.first_number_digits_multiplication_key);
    target.mFirstNumberDigitsMultiplicationDefaultValue = res.getString(R.string.first_number_digits_multiplication_default_value);
    target.mSecondNumberDigitsMultiplicationKey = res.getString(R.string.second_number_digits_multiplication_key);
    target.mSecondNumberDigitsMultiplicationDefaultValue = res.getString(R.string.second_number_digits_multiplication_default_value);
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
