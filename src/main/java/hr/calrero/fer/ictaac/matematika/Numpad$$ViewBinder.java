/*
 * Connects the Numpad fragment to the views of its inflated layout. Each required view is looked
 * up by id in the source and cast into a Numpad field where one exists. Most also get a click
 * listener that forwards to a Numpad handler. bind must run after the layout is inflated, and
 * every listed id must be present or the lookup throws. unbind clears the five view fields but
 * leaves the listeners on the views.
 */
package hr.calrero.fer.ictaac.matematika;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * T is bounded by Numpad so the binder can write its package-private view fields and call its
 * handlers directly.
 */
public class Numpad$$ViewBinder<T extends Numpad> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only describes the binding; it goes into the exception message when the id
    // is not found, naming the field or method that would be left unbound.
    view = finder.findRequiredView(source, R.id.num_pad_grid, "field 'mNumPadGrid'");
    // castView casts to the declared field type, so a layout view of another class fails here at
    // bind time rather than at first use.
    target.mNumPadGrid = finder.castView(view, R.id.num_pad_grid, "field 'mNumPadGrid'");
    view = finder.findRequiredView(source, R.id.num_display, "field 'mNumDisplay'");
    target.mNumDisplay = finder.castView(view, R.id.num_display, "field 'mNumDisplay'");
    view = finder.findRequiredView(source, R.id.clicker, "field 'clicker' and method 'onFabButtonClick'");
    target.clicker = finder.castView(view, R.id.clicker, "field 'clicker'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has finished
    // being handled, so a rapid double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler takes a plain View, so the clicked view is passed through without a cast.
        target.onFabButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.numpad_root, "field 'numpadRoot'");
    target.numpadRoot = finder.castView(view, R.id.numpad_root, "field 'numpadRoot'");
    view = finder.findRequiredView(source, R.id.add_task, "field 'addTask' and method 'onClickAddTask'");
    target.addTask = finder.castView(view, R.id.add_task, "field 'addTask'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddTask(p0);
      }
    });
    // Views bound only for a method get a listener but no field, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.num_minus, "method 'onClickMinus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked View to the handler's Button parameter; the strings name the
        // listener method, the handler and the argument positions for the error raised if the cast
        // fails.
        target.onClickMinus(finder.castParam(p0, "doClick", 0, "onClickMinus", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.num_del, "method 'onClickDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete(finder.castParam(p0, "doClick", 0, "onClickDelete", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.new_task, "method 'onNewTaskClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no argument, so the clicked view is ignored.
        target.onNewTaskClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.num_enter, "method 'onClickEnter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEnter(finder.castParam(p0, "doClick", 0, "onClickEnter", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.num_menu, "method 'onClickMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickMenu expects a FloatingActionButton, so num_menu must be one or castParam fails
        // on the first click.
        target.onClickMenu(finder.castParam(p0, "doClick", 0, "onClickMenu", 0));
      }
    });
    // All ten digit keys share one handler, which reads the digit from the pressed button's text,
    // so each key's label must be its digit.
    view = finder.findRequiredView(source, R.id.num_0, "method 'onClickNumberButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNumberButton(finder.castParam(p0, "doClick", 0, "onClickNumberButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.num_1, "method 'onClickNumberButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNumberButton(finder.castParam(p0, "doClick", 0, "onClickNumberButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.num_2, "method 'onClickNumberButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNumberButton(finder.castParam(p0, "doClick", 0, "onClickNumberButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.num_3, "method 'onClickNumberButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNumberButton(finder.castParam(p0, "doClick", 0, "onClickNumberButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.num_4, "method 'onClickNumberButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNumberButton(finder.castParam(p0, "doClick", 0, "onClickNumberButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.num_5, "method 'onClickNumberButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNumberButton(finder.castParam(p0, "doClick", 0, "onClickNumberButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.num_6, "method 'onClickNumberButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNumberButton(finder.castParam(p0, "doClick", 0, "onClickNumberButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.num_7, "method 'onClickNumberButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNumberButton(finder.castParam(p0, "doClick", 0, "onClickNumberButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.num_8, "method 'onClickNumberButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNumberButton(finder.castParam(p0, "doClick", 0, "onClickNumberButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.num_9, "method 'onClickNumberButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNumberButton(finder.castParam(p0, "doClick", 0, "onClickNumberButton", 0));
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared; the listeners set in bind still reference target for as long as the
    // views keep them.
    target.mNumPadGrid = null;
    target.mNumDisplay = null;
    target.clicker = null;
    target.numpadRoot = null;
    target.addTask = null;
  }
}
