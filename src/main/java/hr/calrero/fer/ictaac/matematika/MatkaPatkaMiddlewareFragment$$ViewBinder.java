/*
 * Binds the two views that the fragment needs from the inflated layout, then copies the god-mode
 * and highlight-operands keys and defaults from resources into the same fragment. Unbinding clears
 * only the two view references and leaves the resource values in place.
 */
package hr.calrero.fer.ictaac.matematika;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

public class MatkaPatkaMiddlewareFragment$$ViewBinder<T extends hr.calrero.fer.ictaac.matematika.MatkaPatkaMiddlewareFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when the id is absent from the source, and castView then casts the
    // found view to the declared type of the target field.
    target.mAnchor = finder.castView(finder.<View>findRequiredView(source, R.id.anchor, "field 'mAnchor'"), R.id.anchor, "field 'mAnchor'");
    target.mMathNotebook = finder.castView(finder.<View>findRequiredView(source, R.id.math_notebook, "field 'mMathNotebook'"), R.id.math_notebook, "field 'mMathNotebook'");
      {
          // The resources come from the context of the bound source, so the values follow that
          // context's configuration.
          final Resources res = finder.getContext(source).getResources();
          target.mEnableGodModeDefaultValue = res.getBoolean(R.bool.enable_god_mode_default_value);
          target.mHighlightOperandsDefaultValue = res.getBoolean(R.bool.highlight_operands_default_value);
          target.mEnableGodModeKey = res.getString(R.string.enable_god_mode_key);
          target.mHighlightOperandsKey = res.getString(R.string.highlight_operands_key);
      }
  }

  @Override
  public void unbind(T target) {
    target.mAnchor = null;
    target.mMathNotebook = null;
  }
}
