/*
 * Teaches long division on a notebook grid of MatkaTextView cells, with digit counts and a
 * remainder option taken from SharedPreferences. initialUIDraw writes the whole problem on the top
 * line, and pseudoCode turns it into a queue of steps that repeat division, multiplication and
 * subtraction. Preparation and solution animators are chosen by step type and share lists of digit
 * views: a division's quotient feeds the multiplication, whose product feeds the subtraction,
 * whose result becomes the anchor for the next division. Each solution method clears or replaces
 * the lists that the following step rebuilds, so the steps must run in queue order.
 */
package hr.calrero.fer.ictaac.matematika;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DivisionFragment extends MatkaPatkaMiddlewareFragment {

    // Constants
    public static final int FIRST_LINE_VERTICAL_POSITION = 0;
    public static final int OFFSET_FOR_FIRST_NEGATIVE_SIGN = 1;
    public static final int CURRENT_TASK_VERTICAL_POSITION = 6;
    /**
     * Group-size threshold in pseudoCode: after the first group, one brought-down digit is enough
     * to end a group.
     */
    public static final int FIRST_DIVISION = 1;
    public static final int MIN_FIRST_NO = 100;
    public static final int MIN_SECOND_NO = 1;
    public static final int MAX_FIRST_NO = 99999;
    public static final int MAX_SECOND_NO = 99;
    public static final int INITIAL_VERTICAL_POSITION = 0;
    /**
     * Row offset below the dividend's units digit where the product, its minus sign and the
     * subtraction line go.
     */
    public static final int VERTICAL_OFFSET_SECOND_SUBTRACTION_NUMBER = 1;

    // Tag
    public static final String TAG = DivisionFragment.class.getSimpleName();

    // Setting keys and default values
    String mEnableRemainderDivisionKey;
    boolean mEnableRemainderDivisionDefaultValue;
    String mFirstNumberDigitsDivisionKey;
    String mSecondNumberDigitsDivisionKey;
    String mFirstNumberDigitsDivisionDefaultValue;
    String mSecondNumberDigitsDivisionDefaultValue;

    // Setting values
    boolean mEnableRemainderDivisionValue;
    /**
     * Java defaults of 0 and false apply until populateSpecificInitialPreferences runs, and
     * generateNewAssigment reads these fields directly.
     */
    int mFirstNumberDigitsDivisionValue;
    int mSecondNumberDigitsDivisionValue;

    // Position
    private int mCurrentVerticalPosition;

    // Views that need to be managed for animations
    // Left side, from top to bottom
    private List<MatkaTextView> mFirstNumberDivisionAndFirstNumberSubtractionDigitViews;
    /**
     * Divisor digits on the top line, kept for the whole task so each division can highlight them
     * and each subtraction preparation can unhighlight them.
     */
    private List<MatkaTextView> mSecondNumberDigitViews;
    // (Left side) result + (center) second number multiplication digit views
    private List<MatkaTextView> mResultDivisionAndSecondNumberMultiplicationDigitViews;
    // Center column (multiplication), from top to bottom
    private List<MatkaTextView> mResultMultiplicationAndSecondNumberSubtractionDigitViews;
    // Digits of the final result, flashed on victory
    private List<MatkaTextView> mFinalResultDigitViews;

    // Fields for moving the division result
    private MatkaTextView mFirstNumberLastDigitAnchor;
    /**
     * Next top-line column for a quotient digit, relative to mAnchor; it starts just after the
     * equals sign and advances by one for each quotient digit moved there.
     */
    private int resultDigitPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Task generateNewAssigment() {
        return MatkaUtils.generateDivisionTask(mFirstNumberDigitsDivisionValue,
                mSecondNumberDigitsDivisionValue, mEnableRemainderDivisionValue);
    }

    @Override
    public void initialUIDraw() {
        // Set initial offsets
        mCurrentVerticalPosition = INITIAL_VERTICAL_POSITION;
        resultDigitPosition = -1;
        // Top-line columns count from 1 relative to mAnchor; for 156 : 12 the digits take columns
        // 1 to 3, the colon 4, the divisor 5 and 6, the equals sign 7, and resultDigitPosition
        // becomes 8.
        int horizontalPosition = 1;

        // Create data structures
        mFirstNumberDivisionAndFirstNumberSubtractionDigitViews = new ArrayList<>();
        mSecondNumberDigitViews = new LinkedList<>();
        mCurrentTaskResultViews = new LinkedList<>();
        mCurrentTaskViews = new ArrayList<>();
        mResultMultiplicationAndSecondNumberSubtractionDigitViews = new ArrayList<>();
        mResultDivisionAndSecondNumberMultiplicationDigitViews = new ArrayList<>();
        mFinalResultDigitViews = new ArrayList<>();
        mFirstNumberLastDigitAnchor = null;

        // First line, first number (also for anchoring)
        for (Integer digit : mFirstNumberDigits) {
            // These views are not stored; when digits are brought down, division preparation draws
            // new views in the top line and animates those instead.
            MatkaUtils.matematickaBiljeznicaTextView(mAnchor, mCurrentVerticalPosition,
                    horizontalPosition++, digit + "", mMathNotebook, View.VISIBLE);
        }
        // Operation sign
        MatkaUtils.matematickaBiljeznicaTextView(mAnchor, mCurrentVerticalPosition,
                horizontalPosition++, ":", mMathNotebook, View.VISIBLE);
        for (Integer digit : mSecondNumberDigits) {
            MatkaTextView digitView =
                    MatkaUtils.matematickaBiljeznicaTextView(mAnchor, mCurrentVerticalPosition,
                            horizontalPosition++, digit + "", mMathNotebook,
                            View.VISIBLE);
            mSecondNumberDigitViews.add(digitView);
        }
        // Equals sign
        MatkaUtils.matematickaBiljeznicaTextView(mAnchor, mCurrentVerticalPosition,
                horizontalPosition++, "=", mMathNotebook, View.VISIBLE);

        // Remember starting position for the result
        resultDigitPosition = horizontalPosition;

        // Draw end digits - the calculation result, hidden until solved
        for (Integer digit : mResultNumberDigits) {
            // Hidden placeholders; the visible quotient comes from each division step's result
            // views, which animateStepSolutionDivision moves into these same columns.
            MatkaUtils.matematickaBiljeznicaTextView(mAnchor, mCurrentVerticalPosition,
                    horizontalPosition++, digit + "", mMathNotebook, View.INVISIBLE);
        }
    }

    @Override
    public Queue<TaskStep> pseudoCode() {
        // Builds the plan as repeating triples of division, multiplication and subtraction. For
        // 156 : 12 the first group grows from 1 to 15, giving 15 : 12 = 1, 12 x 1 = 12 and 15 - 12
        // = 3; then 6 is brought down to make 36, giving 36 : 12 = 3, 12 x 3 = 36 and 36 - 36 = 0,
        // so six steps yield the quotient 13.
        Queue<TaskStep> queue = new LinkedList<>();
        boolean isFirstRun = true;
        int previousDividend = mFirstNumberDigits.get(0);
        int currentDigitPosition = 0;
        // Digits taken into the current group: the first group counts its leading digit, later
        // groups only brought-down digits, and the value becomes the step's count of digits to
        // bring down.
        int groupedDigits = 1;
        // Stops once the last digit has been consumed, so a group that takes the final digit is
        // the last one queued.
        while (currentDigitPosition < mFirstNumberDigits.size()-1) {
            // A ratio below 1 means the dividend is still smaller than the divisor; the position
            // check stops growth at the last digit even if it stays smaller, which gives a
            // quotient of 0.
            while (((float)previousDividend/mSecondNumber) < 1f &&
                    currentDigitPosition + 1 < mFirstNumberDigits.size()) {
                ++currentDigitPosition;
                ++groupedDigits;
                // We should concatenate previous dividend with new digit
                previousDividend = Integer.valueOf(previousDividend +
                        String.valueOf(mFirstNumberDigits.get(currentDigitPosition)));
                // Stop on a zero dividend
                if (previousDividend == 0) {
                    break;
                } else if (groupedDigits >= FIRST_DIVISION && !isFirstRun) {
                    // Later groups end after one brought-down digit even when the dividend is
                    // still below the divisor, putting a 0 in the quotient: 1206 : 12 gives
                    // dividends 12, then 0 (from "00", ended by the zero check), then 6, so the
                    // quotients read 1, 0, 0 with remainder 6.
                    break;
                }
            }

            // Divide and add a step with the division
            DivisionStep divisionStep = new DivisionStep(previousDividend, mSecondNumber,
                    previousDividend / mSecondNumber, groupedDigits);
            queue.add(divisionStep);

            // Multiply result from the division with current divisor and add to queue
            TaskStep multiplicationStep = new TaskStep(mSecondNumber, divisionStep.getResult(),
                    divisionStep.getResult() * mSecondNumber, TaskType.MULTIPLICATION);
            queue.add(multiplicationStep);

            // Calculate difference and add it to queue
            TaskStep subtractionStep = new TaskStep(previousDividend,
                    multiplicationStep.getResult(),
                    previousDividend - multiplicationStep.getResult(), TaskType.SUBTRACTION);
            queue.add(subtractionStep);

            // The remainder seeds the next group, and groupedDigits restarts at 0 so the next step
            // counts only the digits brought down to it.
            previousDividend = subtractionStep.getResult();
            groupedDigits = 0;
            isFirstRun = false;
        }
        return queue;
    }

    @Override
    public AnimatorSet animateVictory() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Each playSequentially call chains one digit's flash animators in order; chains for
        // different digits have no ordering between them, so all digits flash at the same time.
        for (MatkaTextView digitView : mFinalResultDigitViews) {
            animatorSet.playSequentially(MatkaUtils.prepareFlashAnimators(digitView));
        }
        return animatorSet;
    }

    @Override
    public AnimatorSet animateStepPreparation() {
        // Step types other than these three fall through to null.
        switch (mCurrentStep.getType()) {
            case DIVISION:
                return animateStepPreparationDivision();
            case MULTIPLICATION:
                return animateStepPreparationMultiplication();
            case SUBTRACTION:
                return animateStepPreparationSubtraction();
        }
        return null;
    }

    @Override
    public AnimatorSet generateCurrentTaskViews() {
        // Below top number at least 3 places, and first line always at least at line 6
        int verticalPosition = MatkaUtils.getVerticalPositionOffset(mFirstNumberLastDigitAnchor,
                mAnchor) + 3;
        if (verticalPosition < CURRENT_TASK_VERTICAL_POSITION)
            verticalPosition = CURRENT_TASK_VERTICAL_POSITION;
        // Write task digits
        // Horizontal place for the next element
        int horizontalPosition = 0;
        // Write digits for the first number
        for (int digit : MatkaUtils.numberToDigits(mCurrentStep.getFirstNumber())) {
            MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor,
                    verticalPosition, horizontalPosition++, digit + "", mMathNotebook,
                    View.VISIBLE);
            mCurrentTaskViews.add(digitView);
        }
        // Choose a sign for the operation
        String operationSign = "";
        switch (mCurrentStep.getType()) {
            case ADDITION:
            case SUBTRACTION:
                operationSign = "-";
                break;
            case MULTIPLICATION:
                operationSign = "x";
                break;
            case DIVISION:
                operationSign = ":";
                break;
        }
        // Write a sign for the operation
        MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor,
                verticalPosition, horizontalPosition++, operationSign, mMathNotebook,
                View.VISIBLE);
        mCurrentTaskViews.add(digitView);

        // Write digits for the second number
        for (int digit : MatkaUtils.numberToDigits(mCurrentStep.getSecondNumber())) {
            digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, verticalPosition,
                    horizontalPosition++, digit + "", mMathNotebook, View.VISIBLE);
            mCurrentTaskViews.add(digitView);
        }

        // Write the equal (=) sign
        digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, verticalPosition,
                horizontalPosition++, "=", mMathNotebook, View.VISIBLE);
        mCurrentTaskViews.add(digitView);

        // Hide the current operation unless it should be shown
        MatkaUtils.setVisibility(mCurrentTaskViews, mShowCurrentOperationValue ? View.VISIBLE :
                View.INVISIBLE);

        // Write the result - prepare for revealing
        for (int digit : MatkaUtils.numberToDigits(mCurrentStep.getResult())) {
            // Result digits start invisible; the step's solution method reads them back from
            // mCurrentTaskResultViews, shows them and moves them into the long-division layout.
            digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, verticalPosition,
                    horizontalPosition++, digit + "", mMathNotebook, View.INVISIBLE);
            mCurrentTaskResultViews.add(digitView);
        }

        // Show the current task onscreen
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        for (MatkaTextView view : mCurrentTaskViews) {
            animatorList.add((MatkaUtils.prepareFadeInAnimator(view)));
        }
        animatorSet.playTogether(animatorList);

        MatkaUtils.setVisibility(mCurrentTaskViews,
                mShowCurrentOperationValue ? View.VISIBLE : View.INVISIBLE);

        return animatorSet;
    }

    // Prepare the step where we divide
    private AnimatorSet animateStepPreparationDivision() {
        // Splits the step's dividend into digits already on the working line (the previous
        // remainder) and digits still to bring down; for 36 with one digit to bring down, 3 is
        // redrawn at the anchor and 6 is brought down.
        List<Integer> currentDigits = MatkaUtils.numberToDigits(mCurrentStep.getFirstNumber());
        // Only the first division has no remainder to anchor to, so its digits are placed relative
        // to the top line itself.
        if (mFirstNumberLastDigitAnchor == null) {
            mFirstNumberLastDigitAnchor = mAnchor;
        }

        int digitsToPopFromTop = ((DivisionStep) mCurrentStep).getNumbersToPopFromTop();
        List<Integer> divisibleDigits = currentDigits.subList(0,
                currentDigits.size() - digitsToPopFromTop);
        Collections.reverse(divisibleDigits); // Align it to units
        List<Integer> popNextDigits = currentDigits.subList(currentDigits.size() - digitsToPopFromTop,
                currentDigits.size());

        // Write the digits already in place, right to left from the anchor
        int horizontalPosition = 0;
        for (int digit : divisibleDigits) {
            // Row 0 and columns 0, -1, ... relative to the anchor, so the remainder's units digit
            // sits on the anchor's cell and higher digits extend leftwards.
            MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mFirstNumberLastDigitAnchor,
                    0, horizontalPosition--, digit + "", mMathNotebook,
                    View.VISIBLE);
            mFirstNumberDivisionAndFirstNumberSubtractionDigitViews.add(digitView);
        }
        // The list was empty before this step, so reversing restores left-to-right order before
        // the brought-down digits are appended.
        Collections.reverse(mFirstNumberDivisionAndFirstNumberSubtractionDigitViews);
        // Animations from here on

        List<MatkaTextView> digitsToBeSpreadHorizontally = new ArrayList<>();

        // Distance between the top line and the mFirstNumberLastDigitAnchor
        RelativeLayout.LayoutParams topLineParams = (RelativeLayout.LayoutParams) mAnchor.getLayoutParams();
        RelativeLayout.LayoutParams anchorParams =
                (RelativeLayout.LayoutParams) mFirstNumberLastDigitAnchor.getLayoutParams();
        // Converts the pixel gap between the top line and the anchor into a negative row count by
        // dividing by the anchor's height; it is 0 on the first division, where the anchor is
        // mAnchor.
        int verticalMoveDistance = -(anchorParams.topMargin - topLineParams.topMargin) /
                mFirstNumberLastDigitAnchor.getHeight();
        // Write the digits brought down from the top number, on the top line
        horizontalPosition = 1;
        // Brought-down digits are drawn on the top line, starting one column right of the anchor.
        for (int digit : popNextDigits) {
            MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(
                    mFirstNumberLastDigitAnchor, verticalMoveDistance, horizontalPosition++,
                    digit + "", mMathNotebook, View.VISIBLE);
            mFirstNumberDivisionAndFirstNumberSubtractionDigitViews.add(digitView);
            digitsToBeSpreadHorizontally.add(digitView);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        Animator highlightAnimator;
        Animator verticalAnimator;
        Animator unhighlightAnimator = null;
        // Highlight and move next digits if any
        for (MatkaTextView digitView : digitsToBeSpreadHorizontally) {
            highlightAnimator = MatkaUtils.prepareHighlightInAnimator(digitView);
            // Target row 0 of the anchor brings the digit down to the remainder's row; on the
            // first division it is already there.
            verticalAnimator = MatkaUtils.prepareVerticalAnimator(
                    mFirstNumberLastDigitAnchor, digitView, 0);
            unhighlightAnimator = MatkaUtils.prepareHighlightOutAnimator(digitView);
            animatorSet.play(highlightAnimator).before(verticalAnimator);
            animatorSet.play(verticalAnimator).before(unhighlightAnimator);
        }

        // Highlight current step digits
        List<MatkaTextView> highlightedDigits = new ArrayList<>();
        highlightedDigits.addAll(mFirstNumberDivisionAndFirstNumberSubtractionDigitViews);
        highlightedDigits.addAll(mSecondNumberDigitViews);

        // Highlight first number digits and second number digits
        for (MatkaTextView digitView : highlightedDigits) {
            // Each DivisionStep from pseudoCode has at least one digit to bring down, so
            // unhighlightAnimator holds the last digit's unhighlight here, and the dividend and
            // divisor highlights start only after it.
            animatorSet.play(unhighlightAnimator).before(
                    MatkaUtils.prepareHighlightInAnimator(digitView));
        }

        return animatorSet;
    }

    // Show the results of the division
    private AnimatorSet animateStepSolutionDivision() {
        // Append current step's result and use its views
        mResultDivisionAndSecondNumberMultiplicationDigitViews.addAll(mCurrentTaskResultViews);
        // The list was cleared in subtraction preparation, so it holds only this step's quotient
        // digits; earlier digits left in it would be moved again and advance resultDigitPosition a
        // second time.
        MatkaUtils.setVisibility(mResultDivisionAndSecondNumberMultiplicationDigitViews,
                View.VISIBLE);
        // These are to be faded in and animated to their respective positions
        AnimatorSet animatorSet = new AnimatorSet();
        Animator horizontalResultAnimator;
        Animator fadeIn;
        Animator verticalResultAnimator;
        for (MatkaTextView resultView :
                mResultDivisionAndSecondNumberMultiplicationDigitViews) {
            // Changing visibility
            fadeIn = MatkaUtils.prepareFadeInAnimator(resultView);
            // Changing horizontal position
            horizontalResultAnimator = MatkaUtils.prepareHorizontalAnimator(
                    mAnchor, resultView, resultDigitPosition++);
            // Changing vertical position
            verticalResultAnimator = MatkaUtils.prepareVerticalAnimator(
                    mAnchor, resultView, 0);

            // Sync
            animatorSet.play(fadeIn).before(horizontalResultAnimator);
            // Each digit fades in, slides to its top-line column, then to row 0; for 156 : 12 the
            // quotient 1 goes to column 8 and the next step's 3 to column 9.
            animatorSet.play(horizontalResultAnimator).before(verticalResultAnimator);
        }

        mFinalResultDigitViews.addAll(mCurrentTaskResultViews);
        return animatorSet;
    }

    private AnimatorSet animateStepPreparationMultiplication() {
        // Animators added with play() alone have no ordering, so all these highlight changes start
        // together.
        AnimatorSet animatorSet = new AnimatorSet();

        // Unhighlight the dividend digits and highlight the division result
        for (MatkaTextView view : mFirstNumberDivisionAndFirstNumberSubtractionDigitViews) {
            animatorSet.play(MatkaUtils.prepareHighlightOutAnimator(view));
        }
        for (MatkaTextView view : mResultDivisionAndSecondNumberMultiplicationDigitViews) {
            animatorSet.play(MatkaUtils.prepareHighlightInAnimator(view));
        }

        return animatorSet;
    }

    private AnimatorSet animateStepSolutionMultiplication() {
        // A separate copy of the product's views, kept so subtraction can highlight them and
        // anchor its result to the product's units digit.
        mResultMultiplicationAndSecondNumberSubtractionDigitViews =
                new ArrayList<>(mCurrentTaskResultViews);
        AnimatorSet animatorSet = new AnimatorSet();
        Animator horizontalAnimator;
        Animator verticalAnimator;
        Animator fadeIn;
        int horizontalEndPosition = 0;

        // Set result views to visible
        MatkaUtils.setVisibility(mCurrentTaskResultViews, View.VISIBLE);
        // Set anchor for vertical and horizontal movements
        MatkaTextView anchor =
                mFirstNumberDivisionAndFirstNumberSubtractionDigitViews.get(
                        mFirstNumberDivisionAndFirstNumberSubtractionDigitViews.size()-1);
        // Units digit first, so it lands in the dividend's units column 0 and each higher digit
        // one column further left: with 12 under 15, the 2 goes under the 5 and the 1 under the 1.
        List<MatkaTextView> currentResultViewsReversed = new ArrayList<>(mCurrentTaskResultViews);
        Collections.reverse(currentResultViewsReversed);

        Animator lastVerticalAnimator = null;
        for (MatkaTextView resultDigitView : currentResultViewsReversed) {
            fadeIn = MatkaUtils.prepareFadeInAnimator(resultDigitView);
            horizontalAnimator = MatkaUtils.prepareHorizontalAnimator(
                    anchor, resultDigitView, horizontalEndPosition);
            verticalAnimator = MatkaUtils.prepareVerticalAnimator(anchor, resultDigitView,
                    VERTICAL_OFFSET_SECOND_SUBTRACTION_NUMBER);
            animatorSet.play(fadeIn).before(verticalAnimator);
            animatorSet.play(verticalAnimator).before(horizontalAnimator);

            lastVerticalAnimator = verticalAnimator;

            --horizontalEndPosition;
        }

        // Add minus sign below second number
        MatkaTextView operationSign = MatkaUtils.matematickaBiljeznicaTextView(anchor,
                1, horizontalEndPosition, "-", mMathNotebook, View.VISIBLE);
        // The minus sign sits one column left of the product's leading digit, e.g. column -2 for
        // 12, and appears after the leading digit's move.
        Animator operationSignFadeIn = MatkaUtils.prepareFadeInAnimator(operationSign);
        animatorSet.play(lastVerticalAnimator).before(operationSignFadeIn);
        // Add a line below second number (for subtraction)
        MatkaTextView line = MatkaUtils.matematickaBiljeznicaLine(anchor,
                VERTICAL_OFFSET_SECOND_SUBTRACTION_NUMBER, horizontalEndPosition,
                mFirstNumberDivisionAndFirstNumberSubtractionDigitViews.size() + 1, mMathNotebook);
        // The line starts at the minus sign's column in the product's row, is given the dividend's
        // digit count plus one, and fades in after the sign.
        Animator lineFadeIn = MatkaUtils.prepareFadeInAnimator(line);
        animatorSet.play(operationSignFadeIn).before(lineFadeIn);

        return animatorSet;
    }

    private AnimatorSet animateStepPreparationSubtraction() {
        AnimatorSet animatorSet = new AnimatorSet();

        for (MatkaTextView currentDigitView : mResultDivisionAndSecondNumberMultiplicationDigitViews) {
            animatorSet.play(MatkaUtils.prepareHighlightOutAnimator(currentDigitView));
        }
        // Clearing here keeps the next division solution from moving this step's quotient digits
        // again.
        mResultDivisionAndSecondNumberMultiplicationDigitViews.clear();
        for (MatkaTextView digitView : mSecondNumberDigitViews) {
            animatorSet.play(MatkaUtils.prepareHighlightOutAnimator(digitView));
        }

        for (MatkaTextView view : mFirstNumberDivisionAndFirstNumberSubtractionDigitViews) {
            animatorSet.play(MatkaUtils.prepareHighlightInAnimator(view));
        }
        for (MatkaTextView digitView : mResultMultiplicationAndSecondNumberSubtractionDigitViews) {
            animatorSet.play(MatkaUtils.prepareHighlightInAnimator(digitView));
        }

        return animatorSet;
    }

    private AnimatorSet animateStepSolutionSubtraction() {
        // Display the result
        MatkaUtils.setVisibility(mCurrentTaskResultViews, View.VISIBLE);
        // Unhighlight them all at once
        List<MatkaTextView> fadeOutViews = new ArrayList<>();
        fadeOutViews.addAll(mFirstNumberDivisionAndFirstNumberSubtractionDigitViews);
        fadeOutViews.addAll(mSecondNumberDigitViews);
        fadeOutViews.addAll(mResultMultiplicationAndSecondNumberSubtractionDigitViews);

        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> fadeOutAnimatorList = new ArrayList<>();
        for (MatkaTextView currentView : fadeOutViews) {
            fadeOutAnimatorList.add(MatkaUtils.prepareHighlightOutAnimator(currentView));
        }
        // These unhighlights have no link to the fade-in chains below, so they start together with
        // them.
        animatorSet.playTogether(fadeOutAnimatorList);

        // Anchor at the last digit of the subtracted number
        MatkaTextView anchor = mResultMultiplicationAndSecondNumberSubtractionDigitViews.get(
                mResultMultiplicationAndSecondNumberSubtractionDigitViews.size() - 1);

        // Move result below the subtraction digits
        List<MatkaTextView> reversedResultViews = new ArrayList<>(mCurrentTaskResultViews);
        // The anchor is the product's units digit, so the difference fills columns 0, -1, ... one
        // row below.
        Collections.reverse(reversedResultViews);
        Animator fadeInAnimator;
        Animator verticalAnimator = null;
        Animator horizontalAnimator;
        int column = 0;
        for (MatkaTextView currentTaskResultView : reversedResultViews) {
            fadeInAnimator = MatkaUtils.prepareFadeInAnimator(currentTaskResultView);
            // For 15 - 12 the difference 3 goes to column 0, one row under the product's 2.
            horizontalAnimator = MatkaUtils.prepareHorizontalAnimator(anchor, currentTaskResultView, column);
            verticalAnimator = MatkaUtils.prepareVerticalAnimator(
                    anchor, currentTaskResultView, 1);
            animatorSet.play(fadeInAnimator).before(verticalAnimator);
            animatorSet.play(verticalAnimator).before(horizontalAnimator);
            --column;
        }

        // The remainder's units digit becomes the anchor for the next division and for the
        // scratch-line row in generateCurrentTaskViews.
        mFirstNumberLastDigitAnchor = reversedResultViews.get(0);

        // The next division preparation rebuilds the dividend list from empty, and the quotient
        // list must be empty before the next division solution appends to it.
        mFirstNumberDivisionAndFirstNumberSubtractionDigitViews.clear();
        mResultDivisionAndSecondNumberMultiplicationDigitViews.clear();

        return animatorSet;
    }

    @Override
    public AnimatorSet animateStepSolution() {
        switch (mCurrentStep.getType()) {
            case DIVISION:
                return animateStepSolutionDivision();
            case MULTIPLICATION:
                return animateStepSolutionMultiplication();
            case SUBTRACTION:
                return animateStepSolutionSubtraction();
        }
        return null;
    }

    @Override
    public void onSpecificSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each recognised key is re-read, stored and followed by refreshFragment; keys are
        // compared without case, and any other key is ignored here.
        if (key.equalsIgnoreCase(mEnableRemainderDivisionKey)) {
            mEnableRemainderDivisionValue = sharedPreferences.getBoolean(
                    mEnableRemainderDivisionKey, mEnableRemainderDivisionDefaultValue);
            refreshFragment();
        } else if (key.equalsIgnoreCase(mFirstNumberDigitsDivisionKey)) {
            // Integer.parseInt throws NumberFormatException if the stored string is not a whole
            // number.
            mFirstNumberDigitsDivisionValue =
                    Integer.parseInt(sharedPreferences.getString(mFirstNumberDigitsDivisionKey,
                            mFirstNumberDigitsDivisionDefaultValue));
            refreshFragment();
        } else if (key.equalsIgnoreCase(mSecondNumberDigitsDivisionKey)) {
            mSecondNumberDigitsDivisionValue =
                    Integer.parseInt(sharedPreferences.getString(mSecondNumberDigitsDivisionKey,
                            mSecondNumberDigitsDivisionDefaultValue));
            refreshFragment();
        }
    }

    @Override
    public void populateSpecificInitialPreferences() {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getContext());
        mFirstNumberDigitsDivisionValue =
                Integer.parseInt(sharedPreferences.getString(mFirstNumberDigitsDivisionKey,
                        mFirstNumberDigitsDivisionDefaultValue));
        mSecondNumberDigitsDivisionValue =
                Integer.parseInt(sharedPreferences.getString(mSecondNumberDigitsDivisionKey,
                        mSecondNumberDigitsDivisionDefaultValue));
        mEnableRemainderDivisionValue = sharedPreferences.getBoolean(
                mEnableRemainderDivisionKey, mEnableRemainderDivisionDefaultValue);
    }

    /**
     * True only when the value equals 1; it compares the number itself, not its digit count.
     */
    private boolean isOneDigitSecondNumber(int number){
        final int ONE_DIGIT_SECOND_NUMBER = 1;
        return number == ONE_DIGIT_SECOND_NUMBER;
    }

    @Override
    public int getMaxFirstNumber() {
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
