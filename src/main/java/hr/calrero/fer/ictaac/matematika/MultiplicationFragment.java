/*
 * Plays a long multiplication step by step on a notebook grid. The second factor, at most two
 * digits, is taken digit by digit from the left, each of its digits multiplies the first factor
 * starting at the first factor's rightmost digit, and with two lines the shifted partial products
 * are added column by column. pseudoCode turns the factors into a queue of TaskSteps. The step
 * methods then animate them: initialUIDraw lays out the factors and two invisible anchors,
 * generateCurrentTaskViews writes the current step as an equation, and the preparation and
 * solution animators highlight operands and move the result cards into place. The two card queues,
 * the per-line card lists and the counters are shared by these methods and are reset as a whole
 * only by initialUIDraw, so steps must arrive in pseudoCode's order and each step's preparation
 * must run before its solution.
 */
package hr.calrero.fer.ictaac.matematika;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Supplies the multiplication-specific steps and animations; mSteps, mCurrentStep,
 * mFirstNumberDigits, mSecondNumberDigits, mAnchor, mMathNotebook and the current-task view lists
 * are not declared here and are inherited.
 */
public class MultiplicationFragment extends MatkaPatkaMiddlewareFragment {


    public static final String TAG = MultiplicationFragment.class.getSimpleName();
    /**
     * Bounds reported through the getMin and getMax methods at the end of the class.
     */
    public static final int MIN_FIRST_NO = 10;
    public static final int MAX_FIRST_NO = 999;
    public static final int MIN_SECOND_NO = 0;
    public static final int MAX_SECOND_NO = 99;
    /**
     * Invisible card "B" marking where the units digit of the next product lands; it moves one
     * column left for each DEFAULT multiplication step and is re-aimed at the start of the second
     * line and of the final addition.
     */
    private MatkaTextView mAnchorLineMultiplicationLeastSignificantDigit;
    /**
     * Invisible card "A", one row above and one column left of B, where a two-digit product's tens
     * digit is parked as the pending carry.
     */
    private MatkaTextView mAnchorLineMultiplicationMostSignificantDigit;
    /**
     * Initial value of the digit counters before any digit is processed
     */
    public static final int RESET_ADDITION_VALUE = -1;
    public static final int ONLY_ONE_DIGIT_IN_SECOND_NUMBER = 1;
    public static final int MAX_DIGITS_SECOND_NUMBER = 2;
    public static final int ONE_DIGIT_NUMBER = 1;
    public static final int TWO_DIGIT_NUMBER = 2;
    public static final int TWO_DIGITS_IN_CURRENT_STEP_RESULT = 2;
    /**
     * Row of the factors; the anchors and result rows are laid out relative to it.
     */
    public static final int VERTICAL_POSITION = 1;
    /**
     * FIRST_LINE and SECOND_LINE are compared with mCurrentSecondNumberDigitCounter to pick the
     * card list of the current partial product, and are also reused as plain row or column
     * offsets.
     */
    public static final int FIRST_LINE = 0;
    public static final int SECOND_LINE = 1;
    /**
     * Index of the column being added in the final addition, counted from the units column; both
     * line lists are indexed by it, and handleFinalAdditionStepSolution advances it after each
     * column.
     */
    private int mCurrentFinalVerticalAdditionDigitCounter;
    /**
     * Factor digit views in display order, leftmost first, so the first number's units digit is at
     * size - 1 and the second number is indexed from the left.
     */
    private LinkedList<MatkaTextView> mFirstNumberDigitViews;
    private LinkedList<MatkaTextView> mSecondNumberDigitViews;
    /**
     * Cards of each partial product, least significant first, in the same digit order as
     * pseudoCode's finalDigitsPerLine; the first line is the product with the second number's
     * leftmost digit.
     */
    private LinkedList<MatkaTextView> mFirstLineAdditionDigits;
    private LinkedList<MatkaTextView> mSecondLineAdditionDigits;

    /**
     * Indexes of the currently processed digits of the second and the first number
     */
    private int mCurrentSecondNumberDigitCounter = RESET_ADDITION_VALUE;
    /**
     * Both start at -1 so that the first MULTIPLICATION_LINE_START, which sets the first counter
     * to 0 and raises the second to 0, points them at the first number's rightmost digit and the
     * second number's leftmost digit.
     */
    private int mCurrentFirstNumberDigitCounter = RESET_ADDITION_VALUE;
    /**
     * Cards that a pending carry will be added to: a product's units card when the next step is
     * PREVIOUS_OVERFLOW_ADDITION, or the leading card of a two-digit sum before ADDITION_ADDITION
     * or ADDITION_ADDITION_BORDERLINE.
     */
    private LinkedList<MatkaTextView> mSecondDigitAdditionQueue = new LinkedList<>();
    /**
     * Pending carry cards, that is tens cards of two-digit products and carry sums; the older
     * carry sits at the front, so PREVIOUS_OVERFLOW_ADDITION takes removeFirst while a product's
     * new tens card waits at the end.
     */
    private LinkedList<MatkaTextView> mFirstDigitAdditionQueue = new LinkedList<>();
    /**
     * Tens card of a final-addition column sum, kept until the next column uses it or, after the
     * last column, until animateVictory adds it to the result.
     */
    private LinkedList<MatkaTextView> mFinalVerticalAdditionOverflowQueue = new LinkedList<>();
    /**
     * Cards that flash in animateVictory: the units card of each final-addition column, or the
     * whole first line when the second number has one digit.
     */
    private LinkedList<MatkaTextView> mFinalResultDigits = new LinkedList<>();

    /**
     * Keys and defaults are filled from resources by the view binder; the matching value fields
     * are read from SharedPreferences in populateSpecificInitialPreferences and
     * onSpecificSharedPreferenceChanged.
     */
    boolean mEnableChallengingTaskMultiplicationDefaultValue;
    String mEnableChallengingTaskMultiplicationKey;
    boolean mEnableChallengingTaskMultiplicationValue;

    String mFirstNumberDigitsMultiplicationKey;
    /**
     * Digit counts passed to MatkaUtils.generateMultiplicationTask; they are stored as strings in
     * preferences, which is why the defaults below are strings.
     */
    int mFirstNumberDigitsMultiplicationValue;
    String mFirstNumberDigitsMultiplicationDefaultValue;

    String mSecondNumberDigitsMultiplicationKey;
    int mSecondNumberDigitsMultiplicationValue;
    String mSecondNumberDigitsMultiplicationDefaultValue;
    /**
     * Lowest row for the current-step equation; generateCurrentTaskViews uses it while anchor B is
     * less than five rows below mAnchor.
     */
    private static final int CURRENT_TASK_VERTICAL_POSITION = 8;

    /**
     * Horizontal position at which the digits of the task start
     */
    public static final int HORIZONTAL_OFFSET_FOR_EXTRA_DIGIT_DO_NOT_CHANGE = 5;

    @Override
    public void onSpecificSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys are compared ignoring case, and each branch re-reads only its own preference before
        // refreshFragment applies the new setting to a fresh task; other keys are ignored.
        if (key.equalsIgnoreCase(mEnableChallengingTaskMultiplicationKey)) {
            mEnableChallengingTaskMultiplicationValue = sharedPreferences.getBoolean(mEnableChallengingTaskMultiplicationKey, mEnableChallengingTaskMultiplicationDefaultValue);
            refreshFragment();
        } else if (key.equalsIgnoreCase(mFirstNumberDigitsMultiplicationKey)) {
            // A stored string that is not a number makes Integer.parseInt throw
            // NumberFormatException here, and the same holds for the second digit count.
            mFirstNumberDigitsMultiplicationValue = Integer.parseInt(sharedPreferences.getString(mFirstNumberDigitsMultiplicationKey, mFirstNumberDigitsMultiplicationDefaultValue));
            refreshFragment();
        } else if (key.equalsIgnoreCase(mSecondNumberDigitsMultiplicationKey)) {
            mSecondNumberDigitsMultiplicationValue = Integer.parseInt(sharedPreferences.getString(mSecondNumberDigitsMultiplicationKey, mSecondNumberDigitsMultiplicationDefaultValue));
            refreshFragment();
        }
    }

    @Override
    public Task generateNewAssigment() {
        // The challenging flag is passed through unchanged; its effect is decided inside
        // MatkaUtils.
        return MatkaUtils.generateMultiplicationTask(mFirstNumberDigitsMultiplicationValue, mSecondNumberDigitsMultiplicationValue, mEnableChallengingTaskMultiplicationValue);
    }

    @Override
    public void populateSpecificInitialPreferences() {
        // Reads all three values in one go with the keys and defaults set by the view binder, so
        // binding must already have happened; later changes arrive through
        // onSpecificSharedPreferenceChanged.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        mFirstNumberDigitsMultiplicationValue = Integer.parseInt(prefs.getString(mFirstNumberDigitsMultiplicationKey, mFirstNumberDigitsMultiplicationDefaultValue));
        mSecondNumberDigitsMultiplicationValue = Integer.parseInt(prefs.getString(mSecondNumberDigitsMultiplicationKey, mSecondNumberDigitsMultiplicationDefaultValue));
        mEnableChallengingTaskMultiplicationValue = prefs.getBoolean(mEnableChallengingTaskMultiplicationKey, mEnableChallengingTaskMultiplicationDefaultValue);
    }

    @Override
    public Queue<TaskStep> pseudoCode() {
        // Steps are appended in the order they will be played; when both factors have digits the
        // first step is the first line's MULTIPLICATION_LINE_START, which the UI counters depend
        // on.
        LinkedList<TaskStep> ret = new LinkedList<>();

        // Only second numbers with at most 2 digits are supported
        if (mSecondNumberDigits.size() > MAX_DIGITS_SECOND_NUMBER) {
            throw new IllegalArgumentException("Multiplication limit can only work with max 2 digits in a second number");
        }

        // One list per second-number digit, each least significant first; these are the partial
        // products the final addition works on.
        List<List<Integer>> finalDigitsPerLine = new ArrayList<>();
        // Multiplication - every digit of the second number with every digit of the first one, adding up the carries
        for (int i = 0; i < mSecondNumberDigits.size(); i++) {

            List<Integer> finalDigitsOfOneLine = new ArrayList<>();
            finalDigitsPerLine.add(finalDigitsOfOneLine);
            // The second number is read from its leftmost digit, so the first line is the product
            // with the higher place value, and the padding below shifts it one column left.
            int current = mSecondNumberDigits.get(i);

            // -1 marks an empty slot: forgottenCarry is the overflow of an in-line carry addition,
            // carryOverDigit the carry to add to the current product, previousCarry the previous
            // product's tens digit. Example 158 x 7: 8x7=56 writes 6 and keeps 5; 5x7=35 and
            // 5+5=10 writes 0 with overflow 1; 3+1=4 (ADDITION_ADDITION); 1x7=7 and 4+7=11 writes
            // 1 with overflow 1; the line ends with that 1, giving digits 6,0,1,1, which is 1106.
            int forgottenCarry = -1;
            int carryOverDigit = -1;
            int previousCarry = -1;
            for (int j = 0; j < mFirstNumberDigits.size(); j++) {

                // Indexing from the end makes j = 0 the units digit of the first number.
                int currentDigit = mFirstNumberDigits.get(mFirstNumberDigits.size() - 1 - j);
                int currentMultiplication = currentDigit * current;
                List<Integer> resultInDigits = MatkaUtils.numberToDigits(currentMultiplication);
                // numberToDigits returns the most significant digit first, so the last element is
                // the product's units digit and element 0 its tens digit.
                int firstDigitToTake = resultInDigits.get(resultInDigits.size() - 1);

                // A carry arriving here is the overflow of the previous in-line addition; when
                // previousCarry is empty, because the previous product had one digit, that
                // overflow is used as the carry unchanged.
                if (carryOverDigit != -1) {

                    // The overflow (at most 1) plus the previous tens digit (at most 8, from
                    // 9x9=81) is at most 9, so the sum is one digit and becomes the single carry,
                    // as in 3+1=4 for 158 x 7.
                    if (previousCarry != -1) {
                        // Both the addition overflow and the previous carry are pending, add them up first
                        int carrySum = carryOverDigit + previousCarry;
                        TaskStep carryAdditionStep = new TaskStep(previousCarry, carryOverDigit, carrySum, TaskType.ADDITION);
                        carryAdditionStep.setTaskCommand(TaskCommand.ADDITION_ADDITION);
                        ret.add(carryAdditionStep);
                        carryOverDigit = carrySum;
                        forgottenCarry = -1;
                    }

                } else {
                    // No overflow is pending, so the previous carry becomes the current carry
                    forgottenCarry = -1;
                    // For j = 0 previousCarry is still -1, so the first product of each line gets
                    // no carry.
                    carryOverDigit = previousCarry;
                }

                // The normal default "per line multiplication"
                MultiplicationTaskStep defaultStep = new MultiplicationTaskStep(currentDigit, current, currentMultiplication);
                if (j == 0) { // Mark the start of the line in multiplication
                    defaultStep.setTaskCommand(TaskCommand.MULTIPLICATION_LINE_START);
                }
                ret.add(defaultStep);

                // Add the pending carry to the last digit of the current multiplication
                if (carryOverDigit != -1) {
                    // The carry is added only to the product's units digit; for example 5 + 5 = 10
                    // writes 0 and leaves the 1 in forgottenCarry.
                    int remainingInlineCarry = carryOverDigit + firstDigitToTake;
                    TaskStep inLineAdditionStep = new TaskStep(carryOverDigit, firstDigitToTake, remainingInlineCarry, TaskType.ADDITION);
                    List<Integer> carriedInDigits = MatkaUtils.numberToDigits(remainingInlineCarry);
                    if (carriedInDigits.size() > 1) {
                        // To be added up later
                        forgottenCarry = carriedInDigits.get(0);
                    }
                    // Take the last digit as the final digit
                    firstDigitToTake = carriedInDigits.get(carriedInDigits.size() - 1);
                    inLineAdditionStep.setTaskCommand(TaskCommand.PREVIOUS_OVERFLOW_ADDITION);
                    ret.add(inLineAdditionStep);
                    carryOverDigit = -1;
                }

                finalDigitsOfOneLine.add(firstDigitToTake);
                // The product's tens digit becomes the next carry only after the current carry has
                // been used above.
                if (currentMultiplication >= 10) {
                    // The first digit of a two digit multiplication is carried over
                    List<Integer> productDigits = MatkaUtils.numberToDigits(currentMultiplication);
                    carryOverDigit = productDigits.get(0);
                }

                boolean isLastIterationOfCurrent = j + 1 == mFirstNumberDigits.size();
                boolean isLastIterationInCaseOfOtherDigits = isLastIterationOfCurrent && i + 1 == mSecondNumberDigits.size();

                // At the line's last digit every pending value has to be written as the line's
                // leading digits, because no later product will take it.
                if (isLastIterationOfCurrent) {
                    // An overflow with no product carry is written as it is; with a product carry
                    // as well they are summed as ADDITION_ADDITION_BORDERLINE. For 58 x 7: 8x7=56
                    // keeps 5, 5x7=35 and 5+5=10 leave overflow 1 and tens digit 3, and 3+1=4
                    // gives the digits 6,0,4, which is 406.
                    if (forgottenCarry != -1) {
                        if (carryOverDigit == -1) {
                            finalDigitsOfOneLine.add(forgottenCarry);
                            previousCarry = forgottenCarry;
                            carryOverDigit = -1;
                        } else {
                            // Otherwise add up the overflow and the carry
                            int tempAdditionResult = forgottenCarry + carryOverDigit;
                            TaskStep borderlineAddition = new TaskStep(carryOverDigit, forgottenCarry, tempAdditionResult, TaskType.ADDITION);
                            borderlineAddition.setTaskCommand(TaskCommand.ADDITION_ADDITION_BORDERLINE);
                            ret.add(borderlineAddition);
                            List<Integer> inLineCarry = MatkaUtils.numberToDigits(tempAdditionResult);
                            // The sum is at most 8 + 1 = 9, so only its units digit is written;
                            // previousCarry set here is dropped because all three slots restart at
                            // -1 for the next line.
                            Integer finalDigitToTake = inLineCarry.get(inLineCarry.size() - 1);
                            finalDigitsOfOneLine.add(finalDigitToTake);
                            previousCarry = tempAdditionResult;
                            carryOverDigit = -1;
                        }
                    } else {

                        // Without an overflow the leading digit is the product's tens digit; a
                        // one-digit last product adds nothing, so 12 x 3 ends with 1x3=3 and the
                        // digits 6,3.
                        if (resultInDigits.size() > 1) {
                            // Add the first digit of current multiplication to the final line if the number has 2 digits
                            finalDigitsOfOneLine.add(resultInDigits.get(0));
                        }
                        previousCarry = carryOverDigit;
                        carryOverDigit = forgottenCarry;
                    }
                } else {
                    // Hand-over to the next digit: this product's tens digit becomes previousCarry
                    // and the in-line overflow becomes carryOverDigit, to be combined at the top
                    // of the next iteration.
                    previousCarry = carryOverDigit;
                    carryOverDigit = forgottenCarry;
                }
                // Always cleared here, since its value has either moved into carryOverDigit or
                // been written to the line.
                forgottenCarry = -1;
            }
        }

        // With one line its digits are already the product, and animateVictory takes the first
        // line's cards plus any leftover carry card as the result.
        if (finalDigitsPerLine.size() == 1) {
            return ret; // A single line needs no final addition
        }

        // At most two lines exist because of the size check above.
        List<Integer> line1Digits = finalDigitsPerLine.get(0);
        List<Integer> line2Digits = finalDigitsPerLine.get(1);

        // Pad both lines with zeros so that they can be added digit by digit
        if (line1Digits.size() > line2Digits.size()) {
            line2Digits.add(0);
            line2Digits.add(0);
            line1Digits.add(0, 0);

        } else if (line2Digits.size() > line1Digits.size()) {
            line1Digits.add(0, 0);

        } else {
            line1Digits.add(0, 0);
            line2Digits.add(0);
        }

        // columnCarry is only 0 or 1. AdditionTaskStep records it as the overflow, which the view
        // shows as a third addend when it is above zero.
        int columnCarry = 0;
        // Columns are added from the units upward, and the carry out of the last column gets no
        // step of its own; animateVictory supplies it from mFinalVerticalAdditionOverflowQueue.
        // For 47 x 23: 0+1=1, 4+4=8, 9+1=10, which with the final carry gives 1081.
        for (int i = 0; i < line1Digits.size(); i++) {

            int a = line1Digits.get(i);
            int b = line2Digits.get(i);

            int addition = a + b + columnCarry;

            AdditionTaskStep additionStep = new AdditionTaskStep(a, b, columnCarry, addition);
            // The outgoing carry is computed after the step is built, so each step holds the carry
            // coming into its column.
            columnCarry = 0;
            if (addition >= 10) {
                columnCarry = 1;
            }
            // Only the first column is marked; later columns keep the command they were built
            // with, which the addition animators handle as ordinary final-addition columns.
            if (i == 0) {
                additionStep.setTaskCommand(TaskCommand.FINAL_ADDITION_STARTED);
            }
            ret.add(additionStep);
        }

        return ret;
    }

    /**
     * Must run before the first step of a task, since every later method reads the lists and
     * counters set up here.
     */
    @Override
    public void initialUIDraw() {
        // Reset the state of the previous assignment
        mAnchorLineMultiplicationLeastSignificantDigit = null;
        mAnchorLineMultiplicationMostSignificantDigit = null;
        mCurrentSecondNumberDigitCounter = RESET_ADDITION_VALUE;
        // The column counter is set to 0 again when the final addition starts.
        mCurrentFinalVerticalAdditionDigitCounter = 0;
        mCurrentFirstNumberDigitCounter = RESET_ADDITION_VALUE;
        mFinalVerticalAdditionOverflowQueue = new LinkedList<>();
        mFinalResultDigits = new LinkedList<>();
        mSecondDigitAdditionQueue = new LinkedList<>();
        mFirstDigitAdditionQueue = new LinkedList<>();
        mFirstLineAdditionDigits = new LinkedList<>();
        mSecondLineAdditionDigits = new LinkedList<>();
        mFirstNumberDigitViews = new LinkedList<>();
        mSecondNumberDigitViews = new LinkedList<>();


        // Draw the initial multiplication assignment
        int horizontalPos = 0;


        // First factor
        for (Integer digit : mFirstNumberDigits) {
            MatkaTextView tv = MatkaUtils.matematickaBiljeznicaTextView(
                            mAnchor,
                            VERTICAL_POSITION,
                            HORIZONTAL_OFFSET_FOR_EXTRA_DIGIT_DO_NOT_CHANGE + horizontalPos,
                            digit + "",
                            mMathNotebook,
                            View.VISIBLE);
            mFirstNumberDigitViews.add(tv);
            horizontalPos++;
        }

        // Prepare anchors for later moving the results of each line in relation to the current digit
        mAnchorLineMultiplicationLeastSignificantDigit = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, VERTICAL_POSITION + 2, HORIZONTAL_OFFSET_FOR_EXTRA_DIGIT_DO_NOT_CHANGE + horizontalPos - 1, "B", mMathNotebook, View.INVISIBLE);
        mAnchorLineMultiplicationMostSignificantDigit = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, VERTICAL_POSITION + 1, HORIZONTAL_OFFSET_FOR_EXTRA_DIGIT_DO_NOT_CHANGE + horizontalPos - 2, "A", mMathNotebook, View.INVISIBLE);

        MatkaUtils.matematickaBiljeznicaTextView(
                mAnchor,
                VERTICAL_POSITION,
                HORIZONTAL_OFFSET_FOR_EXTRA_DIGIT_DO_NOT_CHANGE + horizontalPos,
                "x",
                mMathNotebook,
                View.VISIBLE);

        // Skips the column taken by the x sign.
        horizontalPos++;

        // Second factor
        for (Integer digit : mSecondNumberDigits) {
            MatkaTextView tv = MatkaUtils.matematickaBiljeznicaTextView(
                            mAnchor,
                            VERTICAL_POSITION,
                            HORIZONTAL_OFFSET_FOR_EXTRA_DIGIT_DO_NOT_CHANGE + horizontalPos,
                            digit + "",
                            mMathNotebook,
                            View.VISIBLE);
            mSecondNumberDigitViews.add(tv);
            horizontalPos++;
        }

        // Line to separate the task from the results
        horizontalPos += 2;
        MatkaUtils.matematickaBiljeznicaLine(
                mAnchor,
                VERTICAL_POSITION,
                HORIZONTAL_OFFSET_FOR_EXTRA_DIGIT_DO_NOT_CHANGE - 1,
                horizontalPos,
                mMathNotebook);
    }

    /**
     * Draws the current step as "first sign second [sign overflow] = result" below the assignment,
     * with the result digits hidden.
     */
    @Override
    protected AnimatorSet generateCurrentTaskViews() {

        AnimatorSet animators = new AnimatorSet();

        // The equation row is one below anchor B, but never above row 8: with B at row 3, 3 + 3 =
        // 6 is below 8, so row 8 is used; with B at row 5, 5 + 3 = 8 is not below 8, so row 6 is
        // used.
        int verticalDistance = MatkaUtils.getVerticalPositionOffset(mAnchorLineMultiplicationLeastSignificantDigit, mAnchor);

        if (verticalDistance + 3 < CURRENT_TASK_VERTICAL_POSITION) {
            verticalDistance = CURRENT_TASK_VERTICAL_POSITION;
        } else {
            verticalDistance++;
        }

        // Columns here start at 0 from mAnchor, independent of the task's horizontal offset.
        int horizontalPosition = 0;
        for (int currentDigit : MatkaUtils.numberToDigits(mCurrentStep.getFirstNumber())) {

            MatkaTextView tv = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, verticalDistance, horizontalPosition, currentDigit + "", mMathNotebook, View.VISIBLE);
            mCurrentTaskViews.add(tv);
            horizontalPosition++;
        }

        String initialTaskSign = "";

        // Types not listed leave the sign empty.
        switch (mCurrentStep.getType()) {

            case ADDITION:
                initialTaskSign = "+";
                break;
            case SUBTRACTION:
                initialTaskSign = "-";
                break;
            case MULTIPLICATION:
                initialTaskSign = "x";
                break;
            case DIVISION:
                initialTaskSign = ":";
                break;
        }

        MatkaTextView initialTaskSignView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, verticalDistance, horizontalPosition, initialTaskSign, mMathNotebook, View.VISIBLE);
        mCurrentTaskViews.add(initialTaskSignView);

        horizontalPosition++;


        for (int currentDigit : MatkaUtils.numberToDigits(mCurrentStep.getSecondNumber())) {
            MatkaTextView tv = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, verticalDistance, horizontalPosition, currentDigit + "", mMathNotebook, View.VISIBLE);
            mCurrentTaskViews.add(tv);
            horizontalPosition++;
        }

        // Only an AdditionTaskStep has an overflow, so the additions built as plain TaskSteps
        // inside the multiplication lines are shown with two operands; the third operand repeats
        // the step's sign.
        if (mCurrentStep instanceof AdditionTaskStep) {

            AdditionTaskStep concreteCurrentStep = (AdditionTaskStep) mCurrentStep;
            if (concreteCurrentStep.getOverflow() > 0) {
                // The overflow is shown as a third operand
                MatkaTextView thirdNumberInitialTaskSignView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, verticalDistance, horizontalPosition, initialTaskSign, mMathNotebook, View.VISIBLE);
                mCurrentTaskViews.add(thirdNumberInitialTaskSignView);
                horizontalPosition++;

                for (int currentDigit : MatkaUtils.numberToDigits(concreteCurrentStep.getOverflow())) {
                    MatkaTextView tv = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, verticalDistance, horizontalPosition, currentDigit + "", mMathNotebook, View.VISIBLE);
                    mCurrentTaskViews.add(tv);
                    horizontalPosition++;
                }
            }
        }


        MatkaTextView equalsAddtionAssigment = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, verticalDistance, horizontalPosition, "=", mMathNotebook, View.VISIBLE);
        mCurrentTaskViews.add(equalsAddtionAssigment);
        horizontalPosition++;

        // Visibility follows the show-current-operation setting and is applied before the result
        // cards are created, so it does not affect them.
        MatkaUtils.setVisibility(mCurrentTaskViews, mShowCurrentOperationValue ? View.VISIBLE : View.INVISIBLE);

        // The result digits stay hidden until the step is solved
        for (int currentDigit : MatkaUtils.numberToDigits(mCurrentStep.getResult())) {
            MatkaTextView tv = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, verticalDistance, horizontalPosition, currentDigit + "", mMathNotebook, View.INVISIBLE);
            mCurrentTaskResultViews.add(tv);
            horizontalPosition++;
        }
        ArrayList<Animator> individualAnimationsArray = new ArrayList<>();


        // Only the task views fade in; the result cards wait for the solution step.
        for (MatkaTextView taskView : mCurrentTaskViews) {
            individualAnimationsArray.add(MatkaUtils.prepareFadeInAnimator(taskView));
        }
        animators.playTogether(individualAnimationsArray);
        return animators;
    }

    @Override
    public AnimatorSet animateVictory() {

        AnimatorSet victoryAnimation = new AnimatorSet();
        // With one line the result is the first line's cards; a leftover carry card becomes their
        // leading digit, such as the 1 of 4x3=12 in 47 x 3 = 141.
        if (mSecondNumberDigits.size() == ONE_DIGIT_NUMBER) {
            // A remaining carry is the most significant digit of the result
            if (!mFirstDigitAdditionQueue.isEmpty()) {
                MatkaTextView offView = mFirstDigitAdditionQueue.removeLast();
                Log.d(TAG, "Forgotten digit, adding in a first line: " + offView.getText());

                // instantVerticalMove puts the card on the row of the line's units card without
                // animating it.
                MatkaUtils.instantVerticalMove(mFirstLineAdditionDigits.getFirst(), offView, 0);
                mFirstLineAdditionDigits.add(offView);
            }
            mFinalResultDigits.addAll(mFirstLineAdditionDigits);
        }

        // With two lines the leftover is the tens card of the last column, such as the leading 1
        // of 1081 in 47 x 23; it is moved by one row before it joins the result.
        if (mSecondNumberDigits.size() == TWO_DIGIT_NUMBER && !mFinalVerticalAdditionOverflowQueue.isEmpty()) {
            MatkaTextView offView = mFinalVerticalAdditionOverflowQueue.removeLast();
            MatkaUtils.instantVerticalMove(offView, offView, 1);
            mFinalResultDigits.add(offView);
        }

        // Each card's -1 row shift and its flash animators are added to the same set; the flashes
        // of one card run one after another.
        for (MatkaTextView tv : mFinalResultDigits) {
            Animator lineOut = MatkaUtils.prepareVerticalAnimator(tv, tv, -1);
            List<Animator> flash = MatkaUtils.prepareFlashAnimators(tv);

            victoryAnimation.play(lineOut);
            victoryAnimation.playSequentially(flash);
        }

        return victoryAnimation;
    }

    @Override
    public AnimatorSet animateStepPreparation() {
        // Other step types get an empty set.
        switch (mCurrentStep.getType()) {
            case ADDITION:
                return animateAdditionStepPreparation();
            case MULTIPLICATION:
                return animateMultiplicationStepPreparation();
        }

        return new AnimatorSet();
    }

    private AnimatorSet animateAdditionStepPreparation() {

        AnimatorSet addittionAnimationSet = new AnimatorSet();

        switch (mCurrentStep.getTaskCommand()) {

            // Final-addition columns after the first; every in-line addition built in pseudoCode
            // is given one of the other commands.
            case DEFAULT:
                handleFinalAdditionStepPreparation(addittionAnimationSet);
                break;
            case FINAL_ADDITION_STARTED:
                Animator beforeFirstDown = null;
                // Restarting at 0 makes the units column the first one added.
                mCurrentFinalVerticalAdditionDigitCounter = 0;
                // A remaining carry moves to the second line
                if (!mFirstDigitAdditionQueue.isEmpty()) {
                    MatkaTextView tempForgottenDigit = mFirstDigitAdditionQueue.removeLast();
                    MatkaUtils.instantVerticalMove(tempForgottenDigit, tempForgottenDigit, SECOND_LINE);
                    mSecondLineAdditionDigits.add(tempForgottenDigit);
                }
                // Every second-line card is shifted by -1 row; beforeFirstDown keeps only the last
                // of these animators, and the padding zeros and the plus sign are scheduled after
                // it.
                for (MatkaTextView digitInPlace : mSecondLineAdditionDigits) {
                    beforeFirstDown = MatkaUtils.prepareVerticalAnimator(digitInPlace, digitInPlace, -1);
                    addittionAnimationSet.play(beforeFirstDown);
                }

                // Pad the lines with zeros so that both have the same width
                MatkaTextView secondLineLeadingCard = mSecondLineAdditionDigits.getLast();
                // Mirrors pseudoCode's padding: zeros for the second line go left of its leading
                // card on the row the shifted line moves to (row -1, columns -1 and -2), and the
                // first line's zero goes right of its units card and becomes its new index 0.
                if (mFirstLineAdditionDigits.size() > mSecondLineAdditionDigits.size()) {

                    MatkaTextView zeroCard = MatkaUtils.matematickaBiljeznicaTextView(secondLineLeadingCard, -1, -1, "" + 0, mMathNotebook, View.VISIBLE);
                    Animator zeroFadeIn = MatkaUtils.prepareFadeInAnimator(zeroCard);
                    addittionAnimationSet.play(zeroFadeIn).after(beforeFirstDown);
                    mSecondLineAdditionDigits.addLast(zeroCard);

                    zeroCard = MatkaUtils.matematickaBiljeznicaTextView(secondLineLeadingCard, -1, -2, "" + 0, mMathNotebook, View.VISIBLE);
                    zeroFadeIn = MatkaUtils.prepareFadeInAnimator(zeroCard);
                    addittionAnimationSet.play(zeroFadeIn).after(beforeFirstDown);
                    mSecondLineAdditionDigits.addLast(zeroCard);

                    MatkaTextView firstLineZeroCard = MatkaUtils.matematickaBiljeznicaTextView(mFirstLineAdditionDigits.getFirst(), FIRST_LINE, 1, "" + 0, mMathNotebook, View.VISIBLE);
                    zeroFadeIn = MatkaUtils.prepareFadeInAnimator(firstLineZeroCard);
                    mFirstLineAdditionDigits.addFirst(firstLineZeroCard);
                    addittionAnimationSet.play(zeroFadeIn).after(beforeFirstDown);
                } else {
                    if (mSecondLineAdditionDigits.size() > mFirstLineAdditionDigits.size()) {
                        MatkaTextView firstLineZeroCard = MatkaUtils.matematickaBiljeznicaTextView(mFirstLineAdditionDigits.getFirst(), FIRST_LINE, 1, "" + 0, mMathNotebook, View.VISIBLE);
                        Animator zeroFadeIn = MatkaUtils.prepareFadeInAnimator(firstLineZeroCard);
                        mFirstLineAdditionDigits.addFirst(firstLineZeroCard);
                        addittionAnimationSet.play(zeroFadeIn).after(beforeFirstDown);
                    } else {
                        MatkaTextView zeroCard = MatkaUtils.matematickaBiljeznicaTextView(secondLineLeadingCard, -1, -1, "" + 0, mMathNotebook, View.VISIBLE);
                        Animator zeroFadeIn = MatkaUtils.prepareFadeInAnimator(zeroCard);
                        addittionAnimationSet.play(zeroFadeIn).after(beforeFirstDown);
                        mSecondLineAdditionDigits.addLast(zeroCard);

                        MatkaTextView firstLineZeroCard = MatkaUtils.matematickaBiljeznicaTextView(mFirstLineAdditionDigits.getFirst(), FIRST_LINE, 1, "" + 0, mMathNotebook, View.VISIBLE);
                        zeroFadeIn = MatkaUtils.prepareFadeInAnimator(firstLineZeroCard);
                        mFirstLineAdditionDigits.addFirst(firstLineZeroCard);
                        addittionAnimationSet.play(zeroFadeIn).after(beforeFirstDown);
                    }
                }

                // Both anchors are re-aimed at the second line's units card;
                // generateCurrentTaskViews derives the equation row from B's position, so this
                // also pushes the equation below the addition.
                MatkaTextView currentNumberFirstDigit = mSecondLineAdditionDigits.getFirst();

                Animator oneVerticalMove = MatkaUtils.prepareVerticalAnimator(currentNumberFirstDigit, mAnchorLineMultiplicationLeastSignificantDigit, 1);
                Animator oneHorizontalMove = MatkaUtils.prepareHorizontalAnimator(currentNumberFirstDigit, mAnchorLineMultiplicationLeastSignificantDigit, FIRST_LINE);
                Animator firstUp = MatkaUtils.prepareVerticalAnimator(currentNumberFirstDigit, mAnchorLineMultiplicationMostSignificantDigit, FIRST_LINE);
                Animator firstLeft = MatkaUtils.prepareHorizontalAnimator(currentNumberFirstDigit, mAnchorLineMultiplicationMostSignificantDigit, -1);

                addittionAnimationSet.playTogether(oneVerticalMove, firstUp, oneHorizontalMove, firstLeft);

                // The plus sign goes three columns left of the leading card, to the left of both
                // padding zeros, and the line is given the padded line length plus 4 as its length
                // from there.
                MatkaTextView plusSign = MatkaUtils.matematickaBiljeznicaTextView(secondLineLeadingCard, -1, -3, "+", mMathNotebook, View.VISIBLE);
                Animator plusSignFadeIn = MatkaUtils.prepareFadeInAnimator(plusSign);
                addittionAnimationSet.play(plusSignFadeIn).after(beforeFirstDown);

                Animator line = MatkaUtils.prepareFadeInAnimator(MatkaUtils.matematickaBiljeznicaLine(secondLineLeadingCard, -1, -3, mSecondLineAdditionDigits.size() + 4, mMathNotebook));
                addittionAnimationSet.play(line).after(plusSignFadeIn);

                handleFinalAdditionStepPreparation(addittionAnimationSet);
                break;
            case PREVIOUS_OVERFLOW_ADDITION:
                Animator firstAdd;
                // Highlights the oldest pending carry, at the front of the first queue, together
                // with the card it is added to.
                firstAdd = MatkaUtils.prepareHighlightInAnimator(mFirstDigitAdditionQueue.element());

                // A one-digit product's card is never queued as a target, so the current line's
                // last card is queued here for the solution step to remove; in 158 x 7 the queue
                // is empty when 1x7=7 is followed by 4+7.
                if (mSecondDigitAdditionQueue.isEmpty()) {
                    if (mCurrentSecondNumberDigitCounter == FIRST_LINE) {
                        // Last card of the first line
                        mSecondDigitAdditionQueue.add(mFirstLineAdditionDigits.getLast());
                    } else if (mCurrentSecondNumberDigitCounter == SECOND_LINE) {
                        // Last card of the second line
                        mSecondDigitAdditionQueue.add(mSecondLineAdditionDigits.getLast());
                    }
                }

                MatkaTextView secondDigitAdditionItem2 = mSecondDigitAdditionQueue.getLast();
                Animator secondAdd = MatkaUtils.prepareHighlightInAnimator(secondDigitAdditionItem2);
                addittionAnimationSet.playTogether(secondAdd, firstAdd);
                break;
            case ADDITION_ADDITION:
                Animator firstAddition, secondAddition;
                // Both operands sit at the queue fronts: the overflow card of the last in-line
                // addition in the second queue and the previous product's tens card in the first.
                MatkaTextView firstDigitAdditionItem = mSecondDigitAdditionQueue.element();
                firstAddition = MatkaUtils.prepareHighlightInAnimator(firstDigitAdditionItem);

                MatkaTextView secondDigitAdditionItem = mFirstDigitAdditionQueue.element();
                secondAddition = MatkaUtils.prepareHighlightInAnimator(secondDigitAdditionItem);

                addittionAnimationSet.playTogether(firstAddition, secondAddition);
                break;
            case ADDITION_ADDITION_BORDERLINE:
                Animator firstAdd2, secondAdd2;
                // Same pair of operands as ADDITION_ADDITION, but at the end of a line, where the
                // sum becomes the line's leading digit.
                MatkaTextView firstDigitAdditionItem2 = mSecondDigitAdditionQueue.element();
                firstAdd2 = MatkaUtils.prepareHighlightInAnimator(firstDigitAdditionItem2);

                MatkaTextView secondDigitAdditionItem3 = mFirstDigitAdditionQueue.element();
                secondAdd2 = MatkaUtils.prepareHighlightInAnimator(secondDigitAdditionItem3);

                addittionAnimationSet.playTogether(firstAdd2, secondAdd2);

                break;
        }
        return addittionAnimationSet;
    }

    /**
     * Highlights the column at mCurrentFinalVerticalAdditionDigitCounter in both lines, plus the
     * previous column's overflow card if one is waiting; the counter is advanced only by the
     * solution step.
     */
    private void handleFinalAdditionStepPreparation(AnimatorSet addittionAnimationSet) {

        if (mCurrentStep instanceof AdditionTaskStep) {

            Animator firstAddition, secondAddition;

            if (!mFinalVerticalAdditionOverflowQueue.isEmpty()) {
                MatkaTextView currentFinalAddVerticalAddOverflowCard = mFinalVerticalAdditionOverflowQueue.getLast();
                Animator overflowHighlight = MatkaUtils.prepareHighlightInAnimator(currentFinalAddVerticalAddOverflowCard);
                addittionAnimationSet.play(overflowHighlight);
            }

            MatkaTextView firstDigitAdditionItem1 = mFirstLineAdditionDigits.get(mCurrentFinalVerticalAdditionDigitCounter);
            firstAddition = MatkaUtils.prepareHighlightInAnimator(firstDigitAdditionItem1);

            MatkaTextView secondDigitAdditionItem1 = mSecondLineAdditionDigits.get(mCurrentFinalVerticalAdditionDigitCounter);
            secondAddition = MatkaUtils.prepareHighlightInAnimator(secondDigitAdditionItem1);

            addittionAnimationSet.playTogether(firstAddition, secondAddition);
        }
    }

    private AnimatorSet animateMultiplicationStepPreparation() {

        AnimatorSet multiplicationAnimationSet = new AnimatorSet();

        Animator firstOtherLineMove = null;

        switch (mCurrentStep.getTaskCommand()) {

            case DEFAULT:
                // Move to the next digit of the first number
                mCurrentFirstNumberDigitCounter++;
                Animator leastSignificantAnchorLeft = MatkaUtils.prepareHorizontalAnimator(mAnchorLineMultiplicationLeastSignificantDigit, mAnchorLineMultiplicationLeastSignificantDigit, -1);
                Animator mostSignificantAnchorLeft = MatkaUtils.prepareHorizontalAnimator(mAnchorLineMultiplicationMostSignificantDigit, mAnchorLineMultiplicationMostSignificantDigit, -1);

                multiplicationAnimationSet.playTogether(leastSignificantAnchorLeft, mostSignificantAnchorLeft);
                break;

            case MULTIPLICATION_LINE_START:

                // A remaining carry of the previous line is its most significant digit
                if (!mFirstDigitAdditionQueue.isEmpty()) {
                    // Only the first line can precede a line start, so a leftover carry always
                    // joins the first line, such as the 1 of 4x3=12 when 47 x 32 starts its second
                    // line.
                    MatkaTextView offView = mFirstDigitAdditionQueue.removeLast();
                    Log.d(TAG, "Forgotten digit, adding in a first line: " + offView.getText());

                    MatkaUtils.instantVerticalMove(mFirstLineAdditionDigits.getFirst(), offView, 0);
                    mFirstLineAdditionDigits.add(offView);
                }

                // At the start of the second line every first-line card is shifted by -1 row;
                // firstOtherLineMove keeps the last of these animators so the highlights below can
                // wait for it.
                if (!mFirstLineAdditionDigits.isEmpty() && mSecondLineAdditionDigits.isEmpty()) {
                    for (MatkaTextView digitInPlace : mFirstLineAdditionDigits) {
                        firstOtherLineMove = MatkaUtils.prepareVerticalAnimator(digitInPlace, digitInPlace, -1);
                        multiplicationAnimationSet.play(firstOtherLineMove);
                    }
                }

                // Carries never cross lines, so both queues start empty for each line.
                mSecondDigitAdditionQueue.clear();
                mFirstDigitAdditionQueue.clear();

                mCurrentFirstNumberDigitCounter = 0;
                // The first line start raises this from -1 to 0, the second from 0 to 1.
                mCurrentSecondNumberDigitCounter++;

                // The first line starts where the anchors already are, later lines move the anchors
                if (!mFirstLineAdditionDigits.isEmpty()) {
                    // Anchors are placed from the first number's units-digit view: for the second
                    // line B goes 3 rows down and 1 column right and A 2 rows down in the same
                    // column, so the second product is shifted one column right of the first.
                    MatkaTextView newSecondLineFirstNumberAnimatableElement = mFirstNumberDigitViews.get(mFirstNumberDigits.size() - 1);

                    Animator leastSignificantAnchorVertical = MatkaUtils.prepareVerticalAnimator(newSecondLineFirstNumberAnimatableElement, mAnchorLineMultiplicationLeastSignificantDigit, VERTICAL_POSITION + mCurrentSecondNumberDigitCounter + 1);
                    Animator leastSignificantAnchorHorizontal = MatkaUtils.prepareHorizontalAnimator(newSecondLineFirstNumberAnimatableElement, mAnchorLineMultiplicationLeastSignificantDigit, mCurrentSecondNumberDigitCounter);
                    Animator mostSignificantAnchorVertical = MatkaUtils.prepareVerticalAnimator(newSecondLineFirstNumberAnimatableElement, mAnchorLineMultiplicationMostSignificantDigit, VERTICAL_POSITION + mCurrentSecondNumberDigitCounter);
                    Animator mostSignificantAnchorHorizontal = MatkaUtils.prepareHorizontalAnimator(newSecondLineFirstNumberAnimatableElement, mAnchorLineMultiplicationMostSignificantDigit, mCurrentSecondNumberDigitCounter - 1);

                    multiplicationAnimationSet.playTogether(leastSignificantAnchorHorizontal, leastSignificantAnchorVertical, mostSignificantAnchorHorizontal, mostSignificantAnchorVertical);
                }

                break;
            default:
                break;
        }

        // Highlight the current digits of both numbers
        int indexOfCrntDigitFirst = mFirstNumberDigitViews.size() - 1 - mCurrentFirstNumberDigitCounter;
        // Counter 0 maps to the last view, the units digit of the first number.
        MatkaTextView digitToHighlightFirst = mFirstNumberDigitViews.get(indexOfCrntDigitFirst);
        Animator firstNumberDigitHighlighter = MatkaUtils.prepareHighlightInAnimator(digitToHighlightFirst);

        MatkaTextView digitToHighlightSecond = mSecondNumberDigitViews.get(mCurrentSecondNumberDigitCounter);
        Animator secondNumberDigitHighlighter = MatkaUtils.prepareHighlightInAnimator(digitToHighlightSecond);


        // After a line shift the highlights start once the last shift animator has ended;
        // otherwise they start together.
        if (firstOtherLineMove != null) {
            multiplicationAnimationSet.play(firstNumberDigitHighlighter).after(firstOtherLineMove);
            multiplicationAnimationSet.play(secondNumberDigitHighlighter).after(firstOtherLineMove);
        } else {
            multiplicationAnimationSet.playTogether(firstNumberDigitHighlighter, secondNumberDigitHighlighter);
        }

        return multiplicationAnimationSet;
    }

    @Override
    public AnimatorSet animateStepSolution() {
        switch (mCurrentStep.getType()) {
            case ADDITION:
                return animateAdditionStepSolution();
            case MULTIPLICATION:
                return animateMultiplicationStepSolution();
        }

        return new AnimatorSet();
    }

    private AnimatorSet animateAdditionStepSolution() {

        AnimatorSet addittionAnimationSet = new AnimatorSet();

        // First show the cards of the current result
        Iterator<MatkaTextView> it = mCurrentTaskResultViews.iterator();
        MatkaUtils.setVisibility(mCurrentTaskResultViews, View.VISIBLE);
        Animator showCurrentAdditionAnimator = null;

        while (it.hasNext()) {
            MatkaTextView currentResultCompletedNumbeCard = it.next();
            showCurrentAdditionAnimator = MatkaUtils.prepareFadeInAnimator(currentResultCompletedNumbeCard);
            addittionAnimationSet.play(showCurrentAdditionAnimator);
        }

        switch (mCurrentStep.getTaskCommand()) {

            case DEFAULT:
                // Final-addition column after the first.
                handleFinalAdditionStepSolution(addittionAnimationSet, showCurrentAdditionAnimator);
                break;
            case FINAL_ADDITION_STARTED:
                // Remaining carries become the most significant digits of their lines
                if (!mSecondDigitAdditionQueue.isEmpty()) {
                    // Cards still queued here are appended as their line's leading digit, aligned
                    // at once with the row of that line's units card.
                    MatkaTextView offView = mSecondDigitAdditionQueue.removeLast();
                    Log.d(TAG, "Forgotten digit, adding in a first line: " + offView.getText());
                    MatkaUtils.instantVerticalMove(mSecondLineAdditionDigits.getFirst(), offView, 0);
                    mSecondLineAdditionDigits.add(offView);
                }
                if (!mFirstDigitAdditionQueue.isEmpty()) {
                    MatkaTextView offView = mFirstDigitAdditionQueue.removeLast();
                    Log.d(TAG, "Forgotten digit, adding in a first line: " + offView.getText());
                    MatkaUtils.instantVerticalMove(mFirstLineAdditionDigits.getFirst(), offView, 0);
                    mFirstLineAdditionDigits.add(offView);
                }
                handleFinalAdditionStepSolution(addittionAnimationSet, showCurrentAdditionAnimator);
                break;
            case PREVIOUS_OVERFLOW_ADDITION:
                Animator hideUsedCarryCard = null;
                Animator hideAddedToCard = null;

                // The last result card is the units digit of the sum and takes the place of the
                // digit that was added to. addedToCard is that digit, and usedCarryCard
                // is the carry used up.
                MatkaTextView sumUnitsCard = mCurrentTaskResultViews.removeLast();
                // removeLast gets the target queued last, either by the multiplication solution or
                // by the fallback in the preparation; removeFirst gets the oldest carry while a
                // newer tens card stays queued.
                MatkaTextView addedToCard = mSecondDigitAdditionQueue.removeLast();
                MatkaTextView usedCarryCard = mFirstDigitAdditionQueue.removeFirst();

                hideUsedCarryCard = MatkaUtils.prepareFadeOutAnimator(usedCarryCard);
                hideAddedToCard = MatkaUtils.prepareFadeOutAnimator(addedToCard);
                addittionAnimationSet.play(hideUsedCarryCard).after(showCurrentAdditionAnimator);
                addittionAnimationSet.play(hideAddedToCard).after(showCurrentAdditionAnimator);

                if (!mCurrentTaskResultViews.isEmpty()) {
                    // The overflow digit of the result is queued depending on the next step
                    MatkaTextView firstDigitAnimatableElement = mCurrentTaskResultViews.removeFirst();
                    int side;
                    // The leading card of a two-digit sum is routed by the next step. Before
                    // ADDITION_ADDITION or BORDERLINE it goes to the second queue, to be added to
                    // the next carry. Before a plain multiplication, before the final addition
                    // (whose start takes it as the second line's leading digit), or when no steps
                    // are left, it goes to the first queue as a carry. Before LINE_START it also
                    // goes to the first queue, and the line start takes it as the leading digit of
                    // the finished line.
                    if (!mSteps.isEmpty()) {
                        TaskStep nextStep = mSteps.getFirst();
                        boolean nextAddsCarries = nextStep.getType() == TaskType.ADDITION && (nextStep.getTaskCommand() == TaskCommand.ADDITION_ADDITION || nextStep.getTaskCommand() == TaskCommand.ADDITION_ADDITION_BORDERLINE);
                        if (nextAddsCarries) {
                            mSecondDigitAdditionQueue.add(firstDigitAnimatableElement);
                            // side is the row offset from the target's cell: 0 keeps the card on
                            // the line's row, -1 puts it one row off as a waiting carry.
                            side = 0;
                        } else if ((nextStep.getType() == TaskType.MULTIPLICATION && nextStep.getTaskCommand() == TaskCommand.DEFAULT) || nextStep.getTaskCommand() == TaskCommand.FINAL_ADDITION_STARTED) {
                            mFirstDigitAdditionQueue.add(firstDigitAnimatableElement);
                            side = -1;
                        } else {
                            if (nextStep.getTaskCommand() == TaskCommand.MULTIPLICATION_LINE_START) {
                                mFirstDigitAdditionQueue.add(firstDigitAnimatableElement);
                            }
                            side = 0;
                        }
                    } else {
                        mFirstDigitAdditionQueue.add(firstDigitAnimatableElement);
                        side = -1;
                    }

                    // The leading card moves one column left of the target, into the next higher
                    // column; for 5+5=10 in 58 x 7 the 1 goes left of where the 5 of 35 stood.
                    Animator moveLeadingCardVertical = MatkaUtils.prepareVerticalAnimator(addedToCard, firstDigitAnimatableElement, side);
                    Animator moveLeadingCardHorizontal = MatkaUtils.prepareHorizontalAnimator(addedToCard, firstDigitAnimatableElement, -1);

                    addittionAnimationSet.play(moveLeadingCardVertical).after(hideAddedToCard);
                    addittionAnimationSet.play(moveLeadingCardHorizontal).after(moveLeadingCardVertical);
                }

                // The units card takes the target's exact cell and then replaces it as the current
                // line's last card.
                Animator moveFirstDown = MatkaUtils.prepareVerticalAnimator(addedToCard, sumUnitsCard, 0);
                Animator moveFirstRight = MatkaUtils.prepareHorizontalAnimator(addedToCard, sumUnitsCard, 0);

                addittionAnimationSet.play(moveFirstDown).after(hideAddedToCard);
                addittionAnimationSet.play(moveFirstRight).after(moveFirstDown);

                // The last digit of the current line is replaced by the result of the addition
                if (mCurrentSecondNumberDigitCounter == FIRST_LINE) {
                    mFirstLineAdditionDigits.removeLast();
                    mFirstLineAdditionDigits.add(sumUnitsCard);
                } else if (mCurrentSecondNumberDigitCounter == SECOND_LINE) {
                    mSecondLineAdditionDigits.removeLast();
                    mSecondLineAdditionDigits.add(sumUnitsCard);
                }
                break;
            case ADDITION_ADDITION:

                MatkaTextView currentAdditionStepResultCard;

                // The sum is one digit (overflow 1 plus a tens digit of at most 8), so the last
                // result card is the whole sum.
                currentAdditionStepResultCard = mCurrentTaskResultViews.removeLast();
                MatkaTextView secondDigitAdditionItem = mSecondDigitAdditionQueue.removeFirst();

                MatkaTextView firstDigitAdditionItem = mFirstDigitAdditionQueue.removeFirst();
                Animator hideA = MatkaUtils.prepareFadeOutAnimator(firstDigitAdditionItem);
                Animator hideB = MatkaUtils.prepareFadeOutAnimator(secondDigitAdditionItem);

                addittionAnimationSet.play(hideA).after(showCurrentAdditionAnimator);
                addittionAnimationSet.play(hideB).after(showCurrentAdditionAnimator);


                // The sum card takes the cell of the faded carry card, so the new carry appears
                // where the old one stood.
                Animator additionVerticalDrop = MatkaUtils.prepareVerticalAnimator(firstDigitAdditionItem, currentAdditionStepResultCard, 0);
                Animator additionHorizontalDrop = MatkaUtils.prepareHorizontalAnimator(firstDigitAdditionItem, currentAdditionStepResultCard, 0);

                addittionAnimationSet.play(additionVerticalDrop).after(hideB);
                addittionAnimationSet.play(additionHorizontalDrop).after(additionVerticalDrop);

                // The sum is the new pending carry
                mFirstDigitAdditionQueue.add(currentAdditionStepResultCard);

                break;
            case ADDITION_ADDITION_BORDERLINE:

                // removeLast takes the last product's tens card; the sum, at most 9, drops into
                // the overflow card's cell and joins the current line as its leading digit, as
                // pseudoCode writes it.
                MatkaTextView firstDigitBorderlineAdditionItem = mFirstDigitAdditionQueue.removeLast();
                MatkaTextView secondDigitBorderlineAdditionItem = mSecondDigitAdditionQueue.removeFirst();

                Animator firstBorderlineFirst = MatkaUtils.prepareFadeOutAnimator(firstDigitBorderlineAdditionItem);
                Animator secondBorderlineFirst = MatkaUtils.prepareFadeOutAnimator(secondDigitBorderlineAdditionItem);

                addittionAnimationSet.play(firstBorderlineFirst).after(showCurrentAdditionAnimator);
                addittionAnimationSet.play(secondBorderlineFirst).after(showCurrentAdditionAnimator);

                currentAdditionStepResultCard = mCurrentTaskResultViews.removeFirst();

                Animator borderlineVerticalDrop = MatkaUtils.prepareVerticalAnimator(secondDigitBorderlineAdditionItem, currentAdditionStepResultCard, FIRST_LINE);
                Animator borderlineHorizontalDrop = MatkaUtils.prepareHorizontalAnimator(secondDigitBorderlineAdditionItem, currentAdditionStepResultCard, 0);
                addittionAnimationSet.play(borderlineHorizontalDrop).after(showCurrentAdditionAnimator);
                addittionAnimationSet.play(borderlineVerticalDrop).after(borderlineHorizontalDrop);

                if (mCurrentSecondNumberDigitCounter == FIRST_LINE) {
                    mFirstLineAdditionDigits.add(currentAdditionStepResultCard);
                } else if (mCurrentSecondNumberDigitCounter == SECOND_LINE) {
                    mSecondLineAdditionDigits.add(currentAdditionStepResultCard);
                }
                break;
        }
        return addittionAnimationSet;
    }

    /**
     * Un-highlights the column's two cards, fades out the overflow card used by this column,
     * places the sum's digits relative to the bottom card and advances the column counter.
     */
    private void handleFinalAdditionStepSolution(AnimatorSet addittionAnimationSet, Animator showCurrentAdditionAnimator) {

        MatkaTextView currentFinalAddVerticalAddBottomDigitCard = mSecondLineAdditionDigits.get(mCurrentFinalVerticalAdditionDigitCounter);
        MatkaTextView currentFinalAddVerticalAddTopDigitCard = mFirstLineAdditionDigits.get(mCurrentFinalVerticalAdditionDigitCounter);
        Animator topCardHighlightOut = MatkaUtils.prepareHighlightOutAnimator(currentFinalAddVerticalAddTopDigitCard);

        Animator bottomCardHighlightOut = MatkaUtils.prepareHighlightOutAnimator(currentFinalAddVerticalAddBottomDigitCard);
        addittionAnimationSet.play(topCardHighlightOut).after(showCurrentAdditionAnimator);
        addittionAnimationSet.play(bottomCardHighlightOut).after(showCurrentAdditionAnimator);


        if (!mFinalVerticalAdditionOverflowQueue.isEmpty()) {
            // The overflow of the previous column has been used up
            MatkaTextView currentFinalAddVerticalOverflowCard = mFinalVerticalAdditionOverflowQueue.removeLast();
            Animator hideOverflowCard = MatkaUtils.prepareFadeOutAnimator(currentFinalAddVerticalOverflowCard);
            addittionAnimationSet.play(hideOverflowCard).after(showCurrentAdditionAnimator);
        }

        if (mCurrentStep instanceof AdditionTaskStep) {
            AdditionTaskStep currentAdditionStep = (AdditionTaskStep) mCurrentStep;

            // A column sum of 10 or more (at most 9 + 9 + 1 = 19) sends its tens card one column
            // left at row offset 1 from the bottom card, to be highlighted with the next column,
            // as with 9+1=10 in 47 x 23.
            if (currentAdditionStep.getResult() >= 10) {
                // The overflow digit moves above the next column
                MatkaTextView overflowResultCard = mCurrentTaskResultViews.get(0);
                Animator moveFirstVerticalOverflow = MatkaUtils.prepareVerticalAnimator(currentFinalAddVerticalAddBottomDigitCard, overflowResultCard, VERTICAL_POSITION);
                Animator moveFirstOverflow = MatkaUtils.prepareHorizontalAnimator(currentFinalAddVerticalAddBottomDigitCard, overflowResultCard, -1);
                addittionAnimationSet.play(moveFirstOverflow).after(showCurrentAdditionAnimator);
                addittionAnimationSet.play(moveFirstVerticalOverflow).after(moveFirstOverflow);
                mFinalVerticalAdditionOverflowQueue.add(overflowResultCard);
            }

            // The units card lands VERTICAL_POSITION + 1 = 2 rows from the bottom card in the same
            // column and is recorded as a digit of the final result.
            MatkaTextView currentFinalBottomResultCard = mCurrentTaskResultViews.get(mCurrentTaskResultViews.size() - 1);
            // The last digit of the sum goes below the line
            Animator moveUnitsCardVertical = MatkaUtils.prepareVerticalAnimator(currentFinalAddVerticalAddBottomDigitCard, currentFinalBottomResultCard, VERTICAL_POSITION + 1);
            Animator moveUnitsCardHorizontal = MatkaUtils.prepareHorizontalAnimator(currentFinalAddVerticalAddBottomDigitCard, currentFinalBottomResultCard, 0);

            addittionAnimationSet.play(moveUnitsCardHorizontal).after(showCurrentAdditionAnimator);
            addittionAnimationSet.play(moveUnitsCardVertical).after(moveUnitsCardHorizontal);

            mFinalResultDigits.add(currentFinalBottomResultCard);
        }
        // Advanced on every call, so preparation and solution of one column both read the same
        // index before this line runs.
        mCurrentFinalVerticalAdditionDigitCounter++;
    }

    private AnimatorSet animateMultiplicationStepSolution() {
        AnimatorSet multiplicationAnimationSet = new AnimatorSet();

        Iterator<MatkaTextView> it = mCurrentTaskResultViews.iterator();

        MatkaUtils.setVisibility(mCurrentTaskResultViews, View.VISIBLE);
        // After the loop these hold the last result card, the product's units digit, and its
        // fade-in.
        Animator lastResultAnimatableElementShow = null;
        MatkaTextView lastResultAnimatableElement = null;
        while (it.hasNext()) {
            lastResultAnimatableElement = it.next();
            lastResultAnimatableElementShow = MatkaUtils.prepareFadeInAnimator(lastResultAnimatableElement);
            multiplicationAnimationSet.play(lastResultAnimatableElementShow);
        }

        // The last digit of the result goes to the least significant anchor
        Animator mainResultAnimatableElementAlignX = MatkaUtils.prepareHorizontalAnimator(mAnchorLineMultiplicationLeastSignificantDigit, lastResultAnimatableElement, 0);
        Animator mainResultAnimatableElementAlignY = MatkaUtils.prepareVerticalAnimator(mAnchorLineMultiplicationLeastSignificantDigit, lastResultAnimatableElement, 0);
        multiplicationAnimationSet.play(mainResultAnimatableElementAlignX).after(lastResultAnimatableElementShow);
        multiplicationAnimationSet.play(mainResultAnimatableElementAlignY).after(mainResultAnimatableElementAlignX);


        // A two digit result carries its first digit to the most significant anchor
        if (mCurrentTaskResultViews.size() == 2) {

            MatkaTextView tensCard;
            tensCard = mCurrentTaskResultViews.get(0);

            Animator tensCardAlignX = MatkaUtils.prepareHorizontalAnimator(mAnchorLineMultiplicationMostSignificantDigit, tensCard, 0);
            Animator tensCardAlignY = MatkaUtils.prepareVerticalAnimator(mAnchorLineMultiplicationMostSignificantDigit, tensCard, 0);
            multiplicationAnimationSet.play(tensCardAlignX).after(lastResultAnimatableElementShow);
            multiplicationAnimationSet.play(tensCardAlignY).after(tensCardAlignX);

            // The tens card becomes the pending carry. The units card is queued as an addition
            // target only when a carry is pending for this column, that is when the next step adds
            // it; otherwise nothing would take it off the queue.
            mFirstDigitAdditionQueue.add(tensCard);

            // mSteps' first element is the step after this one.
            if (!mSteps.isEmpty() && mSteps.getFirst().getTaskCommand() == TaskCommand.PREVIOUS_OVERFLOW_ADDITION) {
                mSecondDigitAdditionQueue.add(lastResultAnimatableElement);
            }
        }

        // Remove the highlight from the digits of both numbers
        Collection<MatkaTextView> factorDigitViews = new ArrayList<>();
        factorDigitViews.addAll(mFirstNumberDigitViews);
        factorDigitViews.addAll(mSecondNumberDigitViews);

        Animator highlightOut = null;
        for (MatkaTextView digitView : factorDigitViews) {
            highlightOut = MatkaUtils.prepareHighlightOutAnimator(digitView);
            multiplicationAnimationSet.play(highlightOut).after(mainResultAnimatableElementAlignY);
        }

        // The units card joins the current line here; a tens card reaches a line only through the
        // queues, as a carry.
        if (mCurrentSecondNumberDigitCounter == FIRST_LINE) {
            mFirstLineAdditionDigits.add(lastResultAnimatableElement);
        } else if (mCurrentSecondNumberDigitCounter == SECOND_LINE) {
            mSecondLineAdditionDigits.add(lastResultAnimatableElement);
        }

        return multiplicationAnimationSet;
    }

    @Override
    public int getMaxFirstNumber() {
        // Fixed bounds reported to the parent; the digit counts chosen in preferences are passed
        // to the task generator separately.
        return MAX_FIRST_NO;
    }

    @Override
    public int getMaxSecondNumber() {
        return MAX_SECOND_NO;
    }

    @Override
    public int getMinFirstNumber() {
        return MIN_FIRST_NO;
    }

    @Override
    public int getMinSecondNumber() {
        return MIN_SECOND_NO;
    }
}
