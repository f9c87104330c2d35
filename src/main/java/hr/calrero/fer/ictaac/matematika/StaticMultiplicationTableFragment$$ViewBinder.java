/*
 * Fills a StaticMultiplicationTableFragment's view fields and diagonal-highlight settings from an
 * inflated layout and its resources, and clears the view fields again. bind looks up the two views
 * by id, then reads the highlight default and preference key from the context's resources. unbind
 * nulls only the two views and leaves the two resource values set.
 */
package hr.calrero.fer.ictaac.matematika;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class StaticMultiplicationTableFragment$$ViewBinder<T extends StaticMultiplicationTableFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.anchor, "field 'mAnchor'");
    target.mAnchor = finder.castView(view, R.id.anchor, "field 'mAnchor'");
    view = finder.findRequiredView(source, R.id.math_notebook, "field 'mMathNotebook'");
    target.mMathNotebook = finder.castView(view, R.id.math_notebook, "field 'mMathNotebook'");
    // The resources come from the context behind the same source the views were found in.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mHighlightDiagonalDefaultValue = res.getBoolean(R.bool.highlight_diagonal_default_value);
    target.mHighlightDiagonalKey = res.getString(R.string.highlight_diagonal_key);
  }

  @Override public void unbind(T target) {
    target.mAnchor = null;
    target.mMathNotebook = null;
  }
}
