/*
 * Runs a step-by-step arithmetic exercise in a notebook layout. After the view is created it posts
 * a setup to the anchor view. That setup builds a task, optionally replacing its operands with
 * numbers the user entered, computes the result, asks the subclass for a queue of steps and starts
 * the step loop. Each step runs as a chain of animations: the solution of the current step, the
 * next step's preparation, new task views, and then touch is enabled again. The chain ends in a
 * victory animation once the queue is empty. Answers arrive through offerAnswerForCurrentStep or
 * godMode. Commands go to the host activity, which must implement OnFragmentInteractionListener.
 */
package hr.calrero.fer.ictaac.matematika;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.simplyadvanced.ui.OneTimeAlertDialog;

public abstract class MatkaPatkaMiddlewareFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, GameInteractionEndpoint, OnSizeChangeListener {
    /**
     * This is compared against Math.random() after each finished task, so the rate dialog is
     * offered about once in twenty completions.
     */
    public static final double RATE_ME_PROBABILITY = 0.05;
    private static final String TAG = MatkaPatkaMiddlewareFragment.class.getSimpleName();
    /**
     * Filled by the view binder. The anchor only schedules the setup, and the notebook is the
     * container from which old task views are removed.
     */
    MatkaTextView mAnchor;
    RelativeLayout mMathNotebook;

    int mFirstNumber;
    int mSecondNumber;
    protected int resultNumber;
    protected List<Integer> mFirstNumberDigits;
    protected List<Integer> mSecondNumberDigits;
    protected List<Integer> mResultNumberDigits;

    protected Task mTask;
    protected OnFragmentInteractionListener mListener;

    /**
     * Pending steps are polled from the head, and each finished step is moved to mPreviousSteps.
     */
    protected LinkedList<TaskStep> mSteps;
    protected LinkedList<TaskStep> mPreviousSteps;
    /**
     * This goes up on every retrieval, including the last one that finds the queue empty, so a
     * task with 4 steps ends with a count of 5.
     */
    protected int mStepCnt;

    /**
     * This is null before the first step and after the victory animation, and while it is null all
     * answers and godMode calls are ignored.
     */
    protected TaskStep mCurrentStep;

    /**
     * These hold the views of the step on screen; both are cleared before the subclass generates
     * views for the next step.
     */
    List<MatkaTextView> mCurrentTaskViews;
    LinkedList<MatkaTextView> mCurrentTaskResultViews;
    boolean mEnableGodModeDefaultValue;
    String mEnableGodModeKey;
    String mAnimationSpeedKey;
    String mAnimationSpeedDefaultValue;
    String mShowCurrentOperationKey;
    boolean mShowCurrentOperationDefaultValue;
    boolean mHighlightOperandsDefaultValue;
    String mHighlightOperandsKey;
    /**
     * This duration in milliseconds is applied to every animator set the fragment starts.
     */
    int mAnimationSpeedValue;
    boolean mShowCurrentOperationValue;
    boolean mHighlightOperandsValue;

    @Override
    public void refreshFragment() {
        // Detaching and reattaching runs onCreateView again, which builds a brand new task and
        // step queue.
        getFragmentManager()
                .beginTransaction()
                .detach(this)
                .attach(this)
                .commit();
    }

    @Override
    public void addTask() {
        // Any dialog already shown under the "dialog" tag is removed first, so at most one
        // new-task dialog exists; the back-stack entry lets Back dismiss it.
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = NewTaskDialogFragment.newInstance(getMinFirstNumber(), getMaxFirstNumber(), getMinSecondNumber(), getMaxSecondNumber());
        newFragment.show(ft, "dialog");

    }

    public abstract void initialUIDraw();

    public int getStepCount() {
        return mStepCnt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binder does not supply these keys and defaults; populateInitialPreferences needs
        // them later, in onCreateView.
        mAnimationSpeedKey = getResources().getString(R.string.animation_speed_key);
        mAnimationSpeedDefaultValue = getResources().getString(R.string.animation_speed_default_value);
        mShowCurrentOperationKey = getResources().getString(R.string.show_current_operation_key);
        mShowCurrentOperationDefaultValue = getResources().getBoolean(R.bool.show_current_operation_default_value);
        mHighlightOperandsKey = getResources().getString(R.string.highlight_operands_key);
        mHighlightOperandsDefaultValue = getResources().getBoolean(R.bool.highlight_operands_default_value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_abstract, container, false);
        // Binding has to run first, because it sets the god-mode key and default that
        // populateInitialPreferences reads.
        ButterKnife.bind(this, view);

        // This sends god-mode commands through mListener, which onAttach has already set because
        // attaching comes before view creation.
        populateInitialPreferences();
        // The posted block runs later on the UI thread, after populateSpecificInitialPreferences
        // has run and the view has been returned.
        mAnchor.post(new Runnable() {
            @Override
            public void run() {
                mCurrentStep = null;
                mStepCnt = 0;
                mSteps = new LinkedList<TaskStep>();
                mPreviousSteps = new LinkedList<TaskStep>();

                mTask = generateNewAssigment();
                if (MatkaUtils.userTask) {
                    // For subtraction the larger user number becomes the first operand, so
                    // entering 3 and 8 gives 8 − 3 = 5 and never a negative result.
                    if (mTask.getTaskType() == TaskType.SUBTRACTION) {
                        int max = MatkaUtils.userFirstNumber > MatkaUtils.userSecondNumber ? MatkaUtils.userFirstNumber : MatkaUtils.userSecondNumber;
                        int min = MatkaUtils.userFirstNumber < MatkaUtils.userSecondNumber ? MatkaUtils.userFirstNumber : MatkaUtils.userSecondNumber;
                        mTask.setFirstNumber(max);
                        mTask.setSecondNumber(min);
                    } else {
                        mTask.setFirstNumber(MatkaUtils.userFirstNumber);
                        mTask.setSecondNumber(MatkaUtils.userSecondNumber);
                    }
                }
                Log.d(TAG, mTask.toString());
                mFirstNumber = mTask.getFirstNumber();
                mSecondNumber = mTask.getSecondNumber();

                switch (mTask.getTaskType()) {
                    case ADDITION:
                        resultNumber = mFirstNumber + mSecondNumber;
                        break;
                    case SUBTRACTION:
                        resultNumber = mFirstNumber - mSecondNumber;
                        break;
                    // Integer division truncates, so 7 / 2 gives 3.
                    case DIVISION:
                        resultNumber = mFirstNumber / mSecondNumber;
                        break;
                    case MULTIPLICATION:
                        resultNumber = mFirstNumber * mSecondNumber;
                        break;
                }
                // The user numbers are used once: the flag and both numbers are reset, to -1 for
                // the numbers, so the next refresh builds a generated task.
                if (MatkaUtils.userTask) {
                    mTask.setResult(resultNumber);
                    MatkaUtils.userTask = false;
                    MatkaUtils.userFirstNumber = -1;
                    MatkaUtils.userSecondNumber = -1;
                }

                mFirstNumberDigits = MatkaUtils.numberToDigits(mFirstNumber);
                mSecondNumberDigits = MatkaUtils.numberToDigits(mSecondNumber);
                mResultNumberDigits = MatkaUtils.numberToDigits(resultNumber);


                // pseudoCode runs after the operands, the result and the digit lists are all set,
                // so the subclass can read them.
                mSteps.addAll(pseudoCode());

                for (TaskStep step : mSteps) {
                    Log.d(TAG, step.toString());
                }

                mCurrentTaskResultViews = new LinkedList<>();
                mCurrentTaskViews = new ArrayList<>();
                // The first makeStep finds mCurrentStep null, so it skips the solution animation
                // and goes straight to the first step.
                mListener.onFragmentInteraction(Command.ENABLE_NUMPAD);
                initialUIDraw();
                makeStep();
            }
        });
        populateSpecificInitialPreferences();
        return view;
    }

    public void makeStep() {
        // Touch stays off until the chain ends in afterAnimationCurrentTask or in the victory
        // listener, which blocks input while animations run.
        mListener.onFragmentInteraction(Command.DISABLE_TOUCH);
        mListener.onFragmentInteraction(Command.CLEAR_NUMPAD_DISPLAY);

        // With no current step there is no solution to animate, so the method only advances.
        if (mCurrentStep == null) {
            afterAnimationStepSolution();
        } else {
            AnimatorSet set = animateStepSolution();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    afterAnimationStepSolution();
                }
            });
            set.setDuration(mAnimationSpeedValue).start();
        }
    }

    public abstract AnimatorSet animateStepSolution();

    @Override
    public void godMode() {
        // This advances past the current step without checking an answer, but only while a step is
        // active.
        if (mCurrentStep == null) return;
        makeStep();
    }

    @Override
    public void offerAnswerForCurrentStep(int answer) {
        if (mCurrentStep == null) return;

        // A correct answer plays the yes sound and advances; a wrong one plays the no sound and
        // clears the display, and the same step stays current.
        if (answer == mCurrentStep.getResult()) {
            MatkaUtils.playSound(SoundType.YES, getActivity(), null);
            makeStep();
        } else {
            MatkaUtils.playSound(SoundType.NO, getActivity(), null);
            mListener.onFragmentInteraction(Command.CLEAR_NUMPAD_DISPLAY);
        }
    }

    private TaskStep retrieveNextStep() {
        if (mCurrentStep != null) {
            // The finished step is archived before polling; poll returns null once the queue is
            // empty, and that null ends the task.
            mPreviousSteps.add(mCurrentStep);
        }
        TaskStep nextStep = mSteps.poll();
        mStepCnt++;
        if (nextStep != null) {
            Log.d(TAG, "Retrieved next step:" + nextStep.toString());
        }
        return nextStep;
    }

    protected void afterAnimationStepSolution() {
        mCurrentStep = retrieveNextStep();
        // The next step's preparation runs first. Only when it ends are the old views removed and
        // the new ones animated in, and touch comes back when that second animation ends.
        if (mCurrentStep != null) {
            AnimatorSet set = animateStepPreparation();
            set.setDuration(mAnimationSpeedValue).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The views are removed inside the end listener, so they stay visible during
                    // the preparation animation.
                    for (MatkaTextView matkaTextView : mCurrentTaskViews) {
                        mMathNotebook.removeView(matkaTextView);
                    }
                    mCurrentTaskViews.clear();
                    mCurrentTaskResultViews.clear();

                    AnimatorSet set = generateCurrentTaskViews();
                    set.setDuration(mAnimationSpeedValue).addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            afterAnimationCurrentTask();
                        }
                    });
                    set.start();
                }
            });
            set.start();
        } else {
            Log.d(TAG, "Well done mate!");
            AnimatorSet fullAnimation = animateVictory();
            // Each remaining task view gets a fade-out inside the victory set, so they disappear
            // while the victory plays.
            for (MatkaTextView view : mCurrentTaskViews) {
                fullAnimation.play(MatkaUtils.prepareFadeOutAnimator(view));
            }

            fullAnimation.setDuration(mAnimationSpeedValue);
            fullAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);

                    // The fragment may be detached before the animation ends, and onDetach nulls
                    // the listener.
                    if (mListener != null) {
                        mListener.onFragmentInteraction(Command.ENABLE_TOUCH);
                        mListener.onFragmentInteraction(Command.CLEAR_NUMPAD_DISPLAY);

                        // Clearing the step makes later numpad answers and godMode calls do
                        // nothing until a new task is built.
                        mCurrentStep = null;
                        OneTimeAlertDialog.showHowToAddNewTaskOnce(getActivity());
                        final double random = Math.random();
                        Log.d(TAG, "RANDOM:" + random);
                        if (random < RATE_ME_PROBABILITY) {
                            OneTimeAlertDialog.showRateDialogOnce(getActivity());
                        }
                    }
                }
            });
            fullAnimation.start();
        }
    }

    protected void populateInitialPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // The speed is stored as a string preference and parsed, so a value that is not numeric
        // throws NumberFormatException.
        mAnimationSpeedValue = Integer.parseInt(sharedPreferences.getString(mAnimationSpeedKey, mAnimationSpeedDefaultValue));
        mShowCurrentOperationValue = sharedPreferences.getBoolean(mShowCurrentOperationKey, mShowCurrentOperationDefaultValue);
        mHighlightOperandsValue = sharedPreferences.getBoolean(mHighlightOperandsKey, mHighlightOperandsDefaultValue);
        boolean enableGodMode = sharedPreferences.getBoolean(mEnableGodModeKey, mEnableGodModeDefaultValue);
        if (enableGodMode) {
            mListener.onFragmentInteraction(Command.ENABLE_GOD_MODE);
        } else {
            mListener.onFragmentInteraction(Command.DISABLE_GOD_MODE);
        }
        // The highlight setting is copied into a static field of MatkaUtils, where code outside
        // this fragment can read it.
        MatkaUtils.shouldHighlight = mHighlightOperandsValue;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context has to implement the listener; any other host fails immediately with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys are compared without regard to case. A key that matches none of the four shared
        // settings is passed to the subclass hook.
        if (key.equalsIgnoreCase(mAnimationSpeedKey)) {
            mAnimationSpeedValue = Integer.parseInt(sharedPreferences.getString(mAnimationSpeedKey, mAnimationSpeedDefaultValue));
        } else if (key.equalsIgnoreCase(mShowCurrentOperationKey)) {
            mShowCurrentOperationValue = sharedPreferences.getBoolean(mShowCurrentOperationKey, mShowCurrentOperationDefaultValue);
        } else if (key.equalsIgnoreCase(mHighlightOperandsKey)) {
            mHighlightOperandsValue = sharedPreferences.getBoolean(mHighlightOperandsKey, mHighlightOperandsDefaultValue);
            MatkaUtils.shouldHighlight = mHighlightOperandsValue;
        } else if (key.equalsIgnoreCase(mEnableGodModeKey)) {
            boolean enableGodMode = sharedPreferences.getBoolean(mEnableGodModeKey, mEnableGodModeDefaultValue);
            if (enableGodMode) {
                mListener.onFragmentInteraction(Command.ENABLE_GOD_MODE);
            } else {
                mListener.onFragmentInteraction(Command.DISABLE_GOD_MODE);
            }
        } else {
            onSpecificSharedPreferenceChanged(sharedPreferences, key);
        }
    }

    public abstract void onSpecificSharedPreferenceChanged(SharedPreferences sharedPreferences, String key);

    public abstract void populateSpecificInitialPreferences();

    protected abstract AnimatorSet generateCurrentTaskViews();

    public abstract Task generateNewAssigment();

    public abstract Queue<TaskStep> pseudoCode();

    /**
     * This is the normal end of a step's animation chain: it enables touch and clears the numpad
     * for the user's answer.
     */
    private void afterAnimationCurrentTask() {
        if (mListener != null) {
            mListener.onFragmentInteraction(Command.ENABLE_TOUCH);
            mListener.onFragmentInteraction(Command.CLEAR_NUMPAD_DISPLAY);
        }
    }

    public abstract AnimatorSet animateStepPreparation();

    public abstract AnimatorSet animateVictory();

    public abstract int getMinFirstNumber();

    public abstract int getMaxFirstNumber();

    public abstract int getMinSecondNumber();

    public abstract int getMaxSecondNumber();

    /**
     * The size callback is accepted here and does nothing.
     */
    @Override
    public void onMatkaTextViewSizeChanged(MatkaTextView matkaTextView, int w, int h, int oldW, int oldH) {

    }

    /**
     * The host activity receives every Command the fragment sends, such as enabling the numpad,
     * touch and god mode.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Command command);
    }
}
