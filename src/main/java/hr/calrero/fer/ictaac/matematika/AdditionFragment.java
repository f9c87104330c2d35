/*
 * Teaches column addition on the math notebook view, one digit column per step. initialUIDraw lays
 * out the task as a single row and as right-aligned columns with a cursor and a rule. pseudoCode
 * turns the operands into a queue of AdditionTaskStep objects, units column first. For each step,
 * animateStepPreparation highlights the column, generateCurrentTaskViews writes its sum in a
 * separate row, and animateStepSolution reveals that sum. It puts the units digit into
 * mFinalResultDigitViews and keeps the tens digit in overFlowDigitView for the next column, and
 * animateVictory flashes the collected digits.
 */
package hr.calrero.fer.ictaac.matematika;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class AdditionFragment extends MatkaPatkaMiddlewareFragment {


    public static final String TAG = AdditionFragment.class.getSimpleName();
    public static final int SIGN_OFFSET = 1;
    public static final int INITIAL_VERTIAL_OFFSET = 0;
    /**
     * Leftmost column of the two operand rows; the plus sign and the rule start one column further
     * left, at x = 4.
     */
    public static final int INITIAL_HORIZONTAL_OFFSET = 5;
    /**
     * The static task row starts at x = 1, so for 123 + 7 its digits sit at 1..3, + at 4, 7 at 5,
     * = at 6 and the result from 7.
     */
    public static final int INITIAL_STATIC_HORIZONTAL_OFFSET = SIGN_OFFSET;
    /**
     * Row of the per-step sum written by generateCurrentTaskViews, below the operand rows 2 and 3
     * and the cursor row 5.
     */
    public static final int VERTICAL_CURRENT_TASK_OFFSET = 8;
    /**
     * Operand bounds reported by the getMin and getMax methods: both numbers range from 0 to
     * 999999.
     */
    public static final int MIN_FIRST_NO = 0;
    public static final int MAX_FIRST_NO = 999999;
    public static final int MIN_SECOND_NO = 0;
    public static final int MAX_SECOND_NO = 999999;
    public static final int TWO_DIGITS = 2;
    private static final String ARG_PARAM1 = "paramm1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Carry threshold: generateCurrentTaskViews writes "+ carry" only when the step's incoming
     * carry is above this value.
     */
    public static final int POSITIVE_OVERFLOW = 0;

    /**
     * Tens digit of the latest two-digit column sum; animateStepSolution sets it and hides the
     * previous one, and animateStepPreparation highlights it with the next column.
     */
    private MatkaTextView overFlowDigitView;
    private LinkedList<MatkaTextView> mStaticTaskDigitViews;
    private LinkedList<MatkaTextView> mStaticTaskResultDigitViews;
    /**
     * Operand views for the column layout, most significant first, padded with invisible zeros so
     * both lists have the same length.
     */
    private LinkedList<MatkaTextView> mFirstNumberDigitViews;
    private LinkedList<MatkaTextView> mSecondNumberDigitViews;
    private LinkedList<MatkaTextView> mResultNumberDigitViews;
    /**
     * Result digits collected by animateStepSolution, units column first and the final carry last;
     * animateVictory flashes them.
     */
    private LinkedList<MatkaTextView> mFinalResultDigitViews;
    /**
     * View drawn as X under the units column; the step animators pair it with result digits, and
     * each solved step passes it to instantHorizontalAnimator with offset -1.
     */
    private MatkaTextView mResultCursor;

    // Preferences fields
    String mFirstNumberDigitsAdditionKey;
    /**
     * Key and default come from resources through the view binder; the int value is parsed from
     * the stored string and passed as the first argument to MatkaUtils.generateAdditionTask.
     */
    String mFirstNumberDigitsAdditionDefaultValue;
    int mFirstNumberDigitsAdditionValue;

    String mSecondNumberDigitsAdditionKey;
    String mSecondNumberDigitsAdditionDefaultValue;
    int mSecondNumberDigitsAdditionValue;

    String mEnableDigitOverflowAdditionKey;
    /**
     * Carry option: the default is a resource boolean, and the current value is read in
     * populateSpecificInitialPreferences and updated on preference change.
     */
    boolean mEnableDigitOverflowAdditionDefaultValue;
    boolean mEnableDigitOverflowAdditionValue;


    public AdditionFragment() {
        // Required empty public constructor
    }

    /**
     * Resets every view list and the carry and cursor references, then draws the task twice. Row 0
     * holds it as one line: first, +, second, then an invisible = and result. Rows 2 and 3 hold it
     * as right-aligned columns from x = 5. Example 123 + 7: row 2 gets 1, 2, 3 at x = 5..7, and
     * row 3 gets invisible zeros at x = 5 and 6 and a visible 7 at x = 7.
     */
    @Override
    public void initialUIDraw() {

        mStaticTaskDigitViews = new LinkedList<>();
        mStaticTaskResultDigitViews = new LinkedList<>();
        mFirstNumberDigitViews = new LinkedList<>();
        mSecondNumberDigitViews = new LinkedList<>();
        mResultNumberDigitViews = new LinkedList<>();
        mFinalResultDigitViews = new LinkedList<>();
        overFlowDigitView = null;
        mResultCursor = null;

        int xLocation = INITIAL_STATIC_HORIZONTAL_OFFSET;


        // prikazi prva
        for (int digit : mFirstNumberDigits) {
            mStaticTaskDigitViews.add(
                    MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, 0, xLocation++, "" + digit,
                            mMathNotebook, View.VISIBLE));

        }
        // znak za + iza prvog broja
        mStaticTaskDigitViews.add(MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, 0, xLocation++,
                "+", mMathNotebook, View.VISIBLE));

        // drugi broj iza znaka
        for (int digit : mSecondNumberDigits) {
            mStaticTaskDigitViews.add(
                    MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, 0, xLocation++, "" + digit,
                            mMathNotebook, View.VISIBLE));

        }

        mStaticTaskDigitViews.add(MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, 0, xLocation++,
                "=", mMathNotebook, View.INVISIBLE));

        //result
        for (int digit : mResultNumberDigits) {
            mStaticTaskDigitViews.add(MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, 0, xLocation++,
                    "" + digit, mMathNotebook, View.INVISIBLE));

        }

        // The copies are used only for their sizes; the drawing loops read the original lists.
        xLocation = INITIAL_HORIZONTAL_OFFSET;
        LinkedList<Integer> firstNumberDigitsCopy = new LinkedList<>(mFirstNumberDigits);
        LinkedList<Integer> secondNumberDigitsCopy = new LinkedList<>(mSecondNumberDigits);

        // Invisible "0" views pad the shorter operand on the left, so both column lists have equal
        // length and animateStepPreparation can use one index for both.
        if (firstNumberDigitsCopy.size() > secondNumberDigitsCopy.size()) {
            // prikazi prazno mjesto
            int digitsDiff = firstNumberDigitsCopy.size() - secondNumberDigitsCopy.size();
            for (int i = 0; i < digitsDiff; i++) {
                mSecondNumberDigitViews.add(MatkaUtils.matematickaBiljeznicaTextView(
                        this.mAnchor, 3, xLocation++, "0",
                        mMathNotebook, View.INVISIBLE));

            }
            // prikazi ostatak drugog broja
            for (int digit : mSecondNumberDigits) {
                mSecondNumberDigitViews.add(
                        MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, 3, xLocation++, "" + digit,
                                mMathNotebook, View.VISIBLE));
            }

            // prikazi prvi broj
            xLocation = INITIAL_HORIZONTAL_OFFSET;
            for (int digit : mFirstNumberDigits) {
                mFirstNumberDigitViews.add(MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, 2, xLocation++, "" + digit,
                        mMathNotebook, View.VISIBLE));
            }
            // inace prvi broj kraci
        } else if (secondNumberDigitsCopy.size() > firstNumberDigitsCopy.size()) {


            int digitsDiff = secondNumberDigitsCopy.size() - firstNumberDigitsCopy.size();
            for (int i = 0; i < digitsDiff; i++) {
                mFirstNumberDigitViews.add(MatkaUtils.matematickaBiljeznicaTextView(
                        this.mAnchor, 2, xLocation++, "0",
                        mMathNotebook, View.INVISIBLE));
            }
            //  prikazi prvi broj
            for (int digit : mFirstNumberDigits) {
                mFirstNumberDigitViews.add(MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, 2, xLocation++, "" + digit,
                        mMathNotebook, View.VISIBLE));
            }

            //prikazi drugi broj
            xLocation = INITIAL_HORIZONTAL_OFFSET;
            for (int digit : mSecondNumberDigits) {
                mSecondNumberDigitViews.add(MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, 3, xLocation++, "" + digit,
                        mMathNotebook, View.VISIBLE));
            }

        } else { // inace, nije potrebno ispraznih mjesta
            xLocation = INITIAL_HORIZONTAL_OFFSET;
            // prikazi prvi broj

            for (int digit : mFirstNumberDigits) {
                mFirstNumberDigitViews.add(MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, 2, xLocation++, "" + digit,
                        mMathNotebook, View.VISIBLE));
            }
            //prikazi drugi broj

            xLocation = INITIAL_HORIZONTAL_OFFSET;
            for (int digit : mSecondNumberDigits) {
                mSecondNumberDigitViews.add(MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, 3, xLocation++, "" + digit,
                        mMathNotebook, View.VISIBLE));
            }

        }

        // prikazi X, new line

        mResultCursor = MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, 5, INITIAL_HORIZONTAL_OFFSET + mSecondNumberDigitViews.size() - 1,
                "X", mMathNotebook, View.INVISIBLE);

        // horizontal line
        MatkaUtils.matematickaBiljeznicaLine(this.mAnchor, INITIAL_VERTIAL_OFFSET + 3, INITIAL_HORIZONTAL_OFFSET - 1,
                mSecondNumberDigitViews.size() + 1, mMathNotebook);

        // The rule in row 3 starts at x = 4 and spans one column more than the operands, so it
        // also covers this plus sign at x = 4. The cursor was placed at x = 5 + columns - 1, which
        // is x = 7 for three columns, the units column.
        MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, INITIAL_VERTIAL_OFFSET + 3, INITIAL_HORIZONTAL_OFFSET - 1,
                "+", mMathNotebook, View.VISIBLE);


    }

    /**
     * Builds one AdditionTaskStep per column, units first, holding the two digits, the incoming
     * carry and their raw sum, which may be 10 or more. Only the last column is marked
     * FINAL_ADDITION_STARTED, and no extra step is made for a carry out of it. Example 58 + 7: the
     * columns are (8,7) and (5,0); step one is 8+7+0=15 with carry out 1, and step two is 5+0+1=6,
     * marked final.
     */
    @Override
    public Queue<TaskStep> pseudoCode() {
        /*
         * Add two values, digit by digit,
         * starting from the rightmost digit
         */

        // pad the shorter number with leading zeros
        LinkedList<Integer> tempFirstNumberDigits = new LinkedList<>(mFirstNumberDigits);
        LinkedList<Integer> tempSecondNumberDigits = new LinkedList<>(mSecondNumberDigits);
        LinkedList<TaskStep> steps = new LinkedList<>();

        if (tempFirstNumberDigits.size() > tempSecondNumberDigits.size()) {
            int digitsDiff = tempFirstNumberDigits.size() - tempSecondNumberDigits.size();
            for (int i = 0; i < digitsDiff; i++) {
                tempSecondNumberDigits.addFirst(0);
            }

        } else if (tempSecondNumberDigits.size() > tempFirstNumberDigits.size()) {

            int digitsDiff = tempSecondNumberDigits.size() - tempFirstNumberDigits.size();
            for (int i = 0; i < digitsDiff; i++) {
                tempFirstNumberDigits.addFirst(0);
            }
        }

        // do math starting backwards
        Collections.reverse(tempFirstNumberDigits);
        Collections.reverse(tempSecondNumberDigits);

        int total;
        int positiveOverflow = 0;

        // After padding both lists have equal length, so indexing the second by the first's size
        // never runs past its end.
        for (int i = 0; i < tempFirstNumberDigits.size(); i++) {
            int a = tempFirstNumberDigits.get(i);
            int b = tempSecondNumberDigits.get(i);
            total = a + b + positiveOverflow;

            // The step records the carry coming in, not the one going out, which is computed just
            // below.
            AdditionTaskStep step = new AdditionTaskStep(a, b, positiveOverflow, total);

            // digits sum bigger than 10
            if (total >= 10) {
                positiveOverflow = 1;
            } else {
                positiveOverflow = 0;
            }
            // final step
            if (i == tempFirstNumberDigits.size() - 1) {
                step.setTaskCommand(TaskCommand.FINAL_ADDITION_STARTED);
            }

            steps.add(step);
        }

        return steps;
    }

    /**
     * Stores both strings in the arguments bundle under ARG_PARAM1 and ARG_PARAM2; the no-argument
     * factory below sets no arguments.
     */
    public static AdditionFragment newInstance(String param1, String param2) {
        AdditionFragment fragment = new AdditionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static AdditionFragment newInstance() {
        return new AdditionFragment();
    }

    /**
     * Uses the preference values read so far; before any preference read they hold the field
     * defaults 0 and false.
     */
    @Override
    public Task generateNewAssigment() {

        return MatkaUtils.generateAdditionTask(mFirstNumberDigitsAdditionValue, mSecondNumberDigitsAdditionValue, mEnableDigitOverflowAdditionValue);

    }

    /**
     * The cast holds for steps built by pseudoCode, which creates only AdditionTaskStep objects;
     * any other TaskStep in mCurrentStep would throw ClassCastException.
     */
    private AdditionTaskStep getCurrentStep() {
        return (AdditionTaskStep) mCurrentStep;
    }

    /**
     * Writes the current column as a sentence in row 8 from x = 0: step (8,7,0,15) gives 8 + 7 =
     * 15, and step (5,0,1,6) gives 5 + 0 + 1 = 6. Operand, sign and carry views go to
     * mCurrentTaskViews, while the result digits go, invisible, to mCurrentTaskResultViews. The
     * returned set only fades those result digits in.
     */
    @Override
    protected AnimatorSet generateCurrentTaskViews() {
        AnimatorSet animatorSet = new AnimatorSet();
        int firstNumber = getCurrentStep().getFirstNumber();
        int secondNumber = getCurrentStep().getSecondNumber();
        int result = getCurrentStep().getResult();
        int positiveOverflow = getCurrentStep().getOverflow();

        int xLocation;
        LinkedList<Integer> firstNumberDigits = MatkaUtils.numberToDigitsQueue(firstNumber);
        LinkedList<Integer> secondNumberDigits = MatkaUtils.numberToDigitsQueue(secondNumber);
        LinkedList<Integer> resultNumberDigits = MatkaUtils.numberToDigitsQueue(result);

        // Prvi broj
        xLocation = 0;
        for (int digit : firstNumberDigits) {
            MatkaTextView matkaTextView = MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, VERTICAL_CURRENT_TASK_OFFSET, xLocation++,
                    "" + digit,
                    mMathNotebook, View.VISIBLE);
            mCurrentTaskViews.add(matkaTextView);

        }
        // + znak
        mCurrentTaskViews.add(MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, VERTICAL_CURRENT_TASK_OFFSET,
                xLocation++, "+", mMathNotebook, View.VISIBLE));
        // Drugi broj
        for (int digit : secondNumberDigits) {
            MatkaTextView matkaTextView = MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, VERTICAL_CURRENT_TASK_OFFSET,
                    xLocation++, "" + digit, mMathNotebook, View.VISIBLE);
            mCurrentTaskViews.add(matkaTextView);
        }
        //+1 ako treba
        if (positiveOverflow > POSITIVE_OVERFLOW) {
            mCurrentTaskViews.add(MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, VERTICAL_CURRENT_TASK_OFFSET,
                    xLocation++, "+", mMathNotebook, View.VISIBLE));
            mCurrentTaskViews.add(MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, VERTICAL_CURRENT_TASK_OFFSET,
                    xLocation++, "" + positiveOverflow, mMathNotebook, View.VISIBLE));
        }
        //= znak
        mCurrentTaskViews.add(MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, VERTICAL_CURRENT_TASK_OFFSET,
                xLocation++,
                "=",
                mMathNotebook, View.VISIBLE));

        // Result digits are kept apart so animateStepSolution can take the last one as the units
        // digit and any one before it as the carry.
        for (int digit : resultNumberDigits) {
            MatkaTextView resultDigitView = MatkaUtils.matematickaBiljeznicaTextView(this.mAnchor, VERTICAL_CURRENT_TASK_OFFSET,
                    xLocation++, "" + digit,
                    mMathNotebook, View.INVISIBLE);
            mCurrentTaskResultViews.add(resultDigitView);
        }

        // check visibility of views
        MatkaUtils.setVisibility(mCurrentTaskViews, !mShowCurrentOperationValue ? View.INVISIBLE : View.VISIBLE);

        for (MatkaTextView v : mCurrentTaskResultViews) {
            animatorSet.play(MatkaUtils.prepareFadeInAnimator(v));
        }

        return animatorSet;
    }

    /**
     * Gives each collected digit a vertical animator with offset -1 and a chain of flash
     * animators. play adds the first with no ordering and playSequentially chains only the
     * flashes, so all digits animate at once rather than one after another; an empty list gives an
     * empty set.
     */
    @Override
    public AnimatorSet animateVictory() {
        AnimatorSet flashSet = new AnimatorSet();
        for (MatkaTextView v : mFinalResultDigitViews) {
            Animator flashUp = MatkaUtils.prepareVerticalAnimator(v, v, -1);
            List<Animator> flashingDown = MatkaUtils.prepareFlashAnimators(v);
            flashSet.play(flashUp);
            flashSet.playSequentially(flashingDown);
        }
        return flashSet;
    }


    /**
     * Reveals the column sum from generateCurrentTaskViews, hides the previous carry view (its
     * value was already summed into this column) and moves the units digit into
     * mFinalResultDigitViews. Any remaining digit, such as the 1 of 15, becomes overFlowDigitView
     * and is animated with offset -1, or with vertical offset 0 and added to the result on the
     * final step. mCurrentTaskResultViews must not be empty, since removeLast throws
     * NoSuchElementException.
     */
    @Override
    public AnimatorSet animateStepSolution() {
        AnimatorSet groupedAnimatorSet = new AnimatorSet();
        MatkaTextView lastOverFlowDigitView = this.overFlowDigitView;

        // show all digits of the current step result
        MatkaUtils.setVisibility(mCurrentTaskResultViews, View.VISIBLE);
        Animator resultFadeInAnimator = null;
        // After the loop resultFadeInAnimator is the units digit's fade-in, and the cursor
        // animators below are ordered after it.
        for (MatkaTextView view : mCurrentTaskResultViews) {
            resultFadeInAnimator = MatkaUtils.prepareFadeInAnimator(view);
            groupedAnimatorSet.play(resultFadeInAnimator);
        }

        MatkaTextView resultDigitView = mCurrentTaskResultViews.removeLast();

        // latch cursor onto current task result digit, and move it to static digit
        Animator horizontalToDigitLatchAnimator = MatkaUtils.prepareHorizontalAnimator(this.mResultCursor, resultDigitView, 0);
        groupedAnimatorSet.play(horizontalToDigitLatchAnimator).after(resultFadeInAnimator);
        Animator verticalToDigitLatchAnimator = MatkaUtils.prepareVerticalAnimator(this.mResultCursor, resultDigitView, 0);
        // Ordered after the horizontal move, so the cursor moves across first and then vertically.
        groupedAnimatorSet.play(verticalToDigitLatchAnimator).
                after(horizontalToDigitLatchAnimator);
        mFinalResultDigitViews.add(resultDigitView);


        // Svaki potez ima overflow digit, kada se u sljedecoj iteraciji to precita,
        // za potrebe animacije potrebno je od samo tog broja napravi finalni result
        if (lastOverFlowDigitView != null) {
            lastOverFlowDigitView.setVisibility(View.INVISIBLE);
        }
        // An empty list here means the column sum was below 10, so this step sets no new carry
        // view.
        if (!mCurrentTaskResultViews.isEmpty()) {
            this.overFlowDigitView = mCurrentTaskResultViews.getLast();

            // previous steps' overflow digit as result digit, hide current task digit
            Animator horizontalToOverflowLatchAnimator = MatkaUtils.prepareHorizontalAnimator(this.mResultCursor, this.overFlowDigitView, -1);
            groupedAnimatorSet.play(horizontalToOverflowLatchAnimator).after(resultFadeInAnimator);


            Animator verticalToOverflowLatchAnimator;
            // on the final step the overflow digit becomes part of the result
            if (getCurrentStep().getTaskCommand() == TaskCommand.FINAL_ADDITION_STARTED) {
                mFinalResultDigitViews.add(this.overFlowDigitView);
                verticalToOverflowLatchAnimator = MatkaUtils.prepareVerticalAnimator(this.mResultCursor, this.overFlowDigitView, 0);
                groupedAnimatorSet.play(verticalToOverflowLatchAnimator).
                        after(horizontalToOverflowLatchAnimator);

            } else {
                verticalToOverflowLatchAnimator = MatkaUtils.prepareVerticalAnimator(this.mResultCursor, this.overFlowDigitView, -1);
                groupedAnimatorSet.play(verticalToOverflowLatchAnimator).
                        after(horizontalToOverflowLatchAnimator);
            }
        }
        // maknuti highlight kad gotovi
        MatkaUtils.setHighlightDigits(mFirstNumberDigitViews, false);
        MatkaUtils.setHighlightDigits(mSecondNumberDigitViews, false);
        MatkaUtils.setHighlightDigits(mFinalResultDigitViews, false);
        MatkaUtils.instantHorizontalAnimator(mResultCursor, mResultCursor, -1);

        return groupedAnimatorSet;
    }


    /**
     * Passes getStepCount() - 1 to MatkaUtils.fromBehind as one index into both equal-length
     * column lists. It shows the two picked views, which makes a padding zero visible when it is
     * picked, and fades and highlights both together. A carry view from the previous solution is
     * highlighted too, since it is part of this column's sum.
     */
    @Override
    public AnimatorSet animateStepPreparation() {
        AnimatorSet groupedHighlightAnimatorSet = new AnimatorSet();

        int digitIndex = getStepCount() - 1;

        MatkaTextView firstNumberDigitView = MatkaUtils.fromBehind(mFirstNumberDigitViews, digitIndex);
        MatkaTextView secondNumberDigitView = MatkaUtils.fromBehind(mSecondNumberDigitViews, digitIndex);

        firstNumberDigitView.setVisibility(View.VISIBLE);
        secondNumberDigitView.setVisibility(View.VISIBLE);
        groupedHighlightAnimatorSet.playTogether(
                MatkaUtils.prepareFadeInAnimator(firstNumberDigitView),
                MatkaUtils.prepareHighlightInAnimator(firstNumberDigitView),
                MatkaUtils.prepareFadeInAnimator(secondNumberDigitView),
                MatkaUtils.prepareHighlightInAnimator(secondNumberDigitView));
        // also highlight the overflow digit carried from the previous step
        MatkaTextView lastOverFlowDigitView = this.overFlowDigitView;
        if (lastOverFlowDigitView != null) {
            groupedHighlightAnimatorSet.play(MatkaUtils.prepareHighlightInAnimator(lastOverFlowDigitView));
        }
        return groupedHighlightAnimatorSet;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Both operands range from 0 to 999999, per the constants above.
     */
    @Override
    public int getMinFirstNumber() {
        return MIN_FIRST_NO;
    }

    @Override
    public int getMaxFirstNumber() {
        return MAX_FIRST_NO;
    }

    @Override
    public int getMinSecondNumber() {
        return MIN_SECOND_NO;
    }

    @Override
    public int getMaxSecondNumber() {
        return MAX_SECOND_NO;
    }

    /**
     * Parses both digit counts from stored strings, so a value that is not an integer throws
     * NumberFormatException; the keys and defaults are the ones the view binder read from
     * resources.
     */
    @Override
    public void populateSpecificInitialPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        mFirstNumberDigitsAdditionValue = Integer.parseInt(preferences.getString(mFirstNumberDigitsAdditionKey, mFirstNumberDigitsAdditionDefaultValue));
        mSecondNumberDigitsAdditionValue = Integer.parseInt(preferences.getString(mSecondNumberDigitsAdditionKey, mSecondNumberDigitsAdditionDefaultValue));
        mEnableDigitOverflowAdditionValue = preferences.getBoolean(mEnableDigitOverflowAdditionKey, mEnableDigitOverflowAdditionDefaultValue);
    }

    /**
     * Keys are compared ignoring case, and the first matching branch wins. Changes to the digit
     * counts or the carry option call refreshFragment, since generateNewAssigment reads those
     * values; the show-operation and highlight options only update their values and the display
     * state.
     */
    @Override
    public void onSpecificSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if (key.equalsIgnoreCase(mEnableDigitOverflowAdditionKey)) {
            mEnableDigitOverflowAdditionValue = sharedPreferences.getBoolean(mEnableDigitOverflowAdditionKey, mEnableDigitOverflowAdditionDefaultValue);
            refreshFragment();
        } else if (key.equalsIgnoreCase(mShowCurrentOperationKey)) {
            mShowCurrentOperationValue = sharedPreferences.getBoolean(mShowCurrentOperationKey, mShowCurrentOperationDefaultValue);
            updateShowCurrentOperation();
        } else if (key.equalsIgnoreCase(mHighlightOperandsKey)) {
            mHighlightOperandsValue = sharedPreferences.getBoolean(mHighlightOperandsKey, mHighlightOperandsDefaultValue);
            updateHighlightOperands();
        } else if (key.equalsIgnoreCase(mFirstNumberDigitsAdditionKey)) {
            mFirstNumberDigitsAdditionValue = Integer.parseInt(sharedPreferences.getString(mFirstNumberDigitsAdditionKey, mFirstNumberDigitsAdditionDefaultValue));
            refreshFragment();
        } else if (key.equalsIgnoreCase(mSecondNumberDigitsAdditionKey)) {
            mSecondNumberDigitsAdditionValue = Integer.parseInt(sharedPreferences.getString(mSecondNumberDigitsAdditionKey, mSecondNumberDigitsAdditionDefaultValue));
            refreshFragment();
        }

    }

    public void updateShowCurrentOperation() {

    }

    /**
     * Writes a static field of MatkaUtils, so the setting reaches every caller of MatkaUtils, not
     * just this fragment.
     */
    private void updateHighlightOperands() {
        MatkaUtils.shouldHighlight = mHighlightOperandsValue;
    }
}
