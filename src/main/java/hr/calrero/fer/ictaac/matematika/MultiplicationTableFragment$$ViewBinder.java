/*
 * Copies the views with ids anchor and math_notebook from the source into the fragment's fields.
 * It then fills the fragment's animation preference key and default-value fields from the
 * context's resources. unbind drops only the two view references.
 */
package hr.calrero.fer.ictaac.matematika;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MultiplicationTableFragment$$ViewBinder<T extends hr.calrero.fer.ictaac.matematika.MultiplicationTableFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so both
    // views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.anchor, "field 'mAnchor'");
    target.mAnchor = finder.castView(view, R.id.anchor, "field 'mAnchor'");
    view = finder.findRequiredView(source, R.id.math_notebook, "field 'mMathNotebook'");
    target.mMathNotebook = finder.castView(view, R.id.math_notebook, "field 'mMathNotebook'");
    // Resources come from the source's context, so these four values are read again on every bind.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mMultiplicationTableAnimationDefaultValue = res.getBoolean(R.bool.multiplication_table_animation_default_value);
    target.mAnimationSpeedKey = res.getString(R.string.animation_speed_key);
    target.mAnimationSpeedDefaultValue = res.getString(R.string.animation_speed_default_value);
    target.mMultiplicationTableAnimationKey = res.getString(R.string.multiplication_table_animation_key);
  }

  @Override
  public void unbind(T target) {
    target.mAnchor = null;
    target.mMathNotebook = null;
  }
}
