/*
 * Runs a column-by-column written subtraction on a grid notebook. initialUIDraw lays out the task,
 * and pseudoCode turns the operand digits into one SubtractionTaskStep per column, starting from
 * the right; the generate and animate methods then draw and animate each step. State passes
 * between calls through the view lists, mUpperOverFlowDigit, overFlowDigitView and mResultCursor.
 * For each step, the code therefore relies on animateStepPreparation running before
 * animateStepSolution, and on generateCurrentTaskViews having queued that step's result views.
 * Digit counts and the borrow flag come from shared preferences.
 */
package hr.calrero.fer.ictaac.matematika;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SubtractionFragment extends MatkaPatkaMiddlewareFragment {

	/**
	 * Hidden "X" marker that starts under the rightmost column. It is slid onto each result digit
	 * as it is revealed, then shifted one column left for the next step.
	 */
	private MatkaTextView mResultCursor;

	/**
	 * Carry digit drawn for the current column. It is reset in each preparation and hidden as soon
	 * as that step's solution is shown.
	 */
	private MatkaTextView overFlowDigitView;

	public static final int SIGN_OFFSET = 1;
	/**
	 * Grid row where the current column is written out as an equation, such as 12-7=5.
	 */
	public static final int VERTICAL_CURRENT_TASK_OFFSET = 8;
	public static final int INITIAL_STATIC_HORIZONTAL_OFFSET = 1;
	public static final int INITIAL_VERTIAL_OFFSET = 0;
	public static final int INITIAL_HORIZONTAL_OFFSET = 5;
	public static final int TEN = 10;

	/**
	 * Row of the top operand in the column layout; the bottom operand, the rule and the minus sign
	 * use the next row, and the cursor sits three rows lower.
	 */
	public static final int FIRST_NO_VERTICAL = 2;

	/**
	 * These bounds are only reported through the getMin and getMax overrides below.
	 */
	public static final int MIN_FIRST_NO = 0;
	public static final int MAX_FIRST_NO = 999999;
	public static final int MIN_SECOND_NO = 0;
	public static final int MAX_SECOND_NO = 999999;

	/**
	 * Row-0 views of the whole task written inline.
	 */
	private LinkedList<MatkaTextView> mStaticTaskDigitViews;
	private LinkedList<MatkaTextView> mStaticTaskResultDigitViews;

	/**
	 * Column-layout digit views, left to right, with both lists padded to the same length so that
	 * one index counted from the end picks a top and bottom digit of the same place value.
	 */
	private LinkedList<MatkaTextView> mFirstNumberDigitViews;
	private LinkedList<MatkaTextView> mSecondNumberDigitViews;

	private LinkedList<MatkaTextView> mResultNumberDigitViews;
	/**
	 * Result digits revealed so far; animateVictory bounces and flashes each one.
	 */
	private LinkedList<MatkaTextView> mFinalResultDigitViews;

	/**
	 * Borrowed "1" shown above the top row during a borrowing step. It is set in
	 * animateStepPreparation, then faded out and cleared in animateStepSolution.
	 */
	private MatkaTextView mUpperOverFlowDigit;

	public static final int ONE_PLACE_DOWN = 1;
	/**
	 * An overflow above this value is drawn; zero means no borrow reached the column.
	 */
	public static final int POSITIVE_OVERFLOW = 0;
	public static final String TAG = SubtractionFragment.class.getSimpleName();

	@Override
	public void initialUIDraw() {
		// Every list is recreated, so a new task starts from empty lists rather than adding to
		// views from an earlier task.
		mStaticTaskDigitViews = new LinkedList<>();
		mStaticTaskResultDigitViews = new LinkedList<>();

		mFirstNumberDigitViews = new LinkedList<>();
		mSecondNumberDigitViews = new LinkedList<>();

		mResultNumberDigitViews = new LinkedList<>();
		mFinalResultDigitViews = new LinkedList<>();

		// Clears step state tied to the previous layout.
		overFlowDigitView = null;
		mResultCursor = null;

		// Row 0 writes the task inline from column 1, e.g. 52-17=35, with the "=" and the result
		// digits starting invisible.
		int staticTaskColumnIndex = INITIAL_STATIC_HORIZONTAL_OFFSET;
		int staticTaskRowIndex = INITIAL_VERTIAL_OFFSET;

		for (Integer curInt : mFirstNumberDigits) {

			MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, staticTaskRowIndex,
					staticTaskColumnIndex, curInt + "", mMathNotebook, View.VISIBLE);
			mStaticTaskDigitViews.add(digitView);
			staticTaskColumnIndex++;
		}

		MatkaTextView subtractionSign = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, staticTaskRowIndex,
				staticTaskColumnIndex, "-", mMathNotebook, View.VISIBLE);
		mStaticTaskDigitViews.add(subtractionSign);
		staticTaskColumnIndex++;

		for (Integer curInt : mSecondNumberDigits) {
			MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, staticTaskRowIndex,
					staticTaskColumnIndex, curInt + "", mMathNotebook, View.VISIBLE);
			mStaticTaskDigitViews.add(digitView);
			staticTaskColumnIndex++;
		}

		MatkaTextView equalsSign = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, staticTaskRowIndex,
				staticTaskColumnIndex, "=", mMathNotebook, View.INVISIBLE);
		mStaticTaskDigitViews.add(equalsSign);
		staticTaskColumnIndex++;

		for (Integer curInt : mResultNumberDigits) {

			MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, staticTaskRowIndex,
					staticTaskColumnIndex, curInt + "", mMathNotebook, View.INVISIBLE);
			mStaticTaskDigitViews.add(digitView);
			staticTaskColumnIndex++;
		}

		// Only the sizes of these copies are used, to pick how the two rows are right-aligned.
		LinkedList<Integer> firstNumberDigitsCopy = new LinkedList<Integer>(mFirstNumberDigits);
		LinkedList<Integer> secondNumberDigitsCopy = new LinkedList<Integer>(mSecondNumberDigits);
		int firstNumberDigitsCopySize = firstNumberDigitsCopy.size();
		int secondNumberDigitsCopySize = secondNumberDigitsCopy.size();
		// The shorter operand gets invisible "0" views in front, so both rows have equal length
		// and line up by place value from column 5. For example, 305 over 17 puts 3,0,5 in columns
		// 5 to 7, with 0,1,7 below and that 0 hidden.
		if (firstNumberDigitsCopySize > secondNumberDigitsCopySize) {
			// first (upper) no. has more digits than second (lower)
			// pad second with zeros
			int pad = firstNumberDigitsCopy.size() - secondNumberDigitsCopy.size();
			int horizontalOffset = INITIAL_HORIZONTAL_OFFSET;
			for (int i = 0; i < pad; i++) {
				MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, 3, horizontalOffset,
						"0", mMathNotebook, View.INVISIBLE);
				mSecondNumberDigitViews.add(digitView);
				horizontalOffset++;
			}
			for (Integer curInt : mSecondNumberDigits) {
				MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, 3, horizontalOffset,
						curInt + "", mMathNotebook, View.VISIBLE);
				mSecondNumberDigitViews.add(digitView);
				horizontalOffset++;
			}

			horizontalOffset = INITIAL_HORIZONTAL_OFFSET;
			for (Integer curInt : mFirstNumberDigits) {
				MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, 2, horizontalOffset,
						curInt + "", mMathNotebook, View.VISIBLE);
				mFirstNumberDigitViews.add(digitView);
				horizontalOffset++;
			}
		} else {
			if (secondNumberDigitsCopy.size() > firstNumberDigitsCopy.size()) {
				// second (lower) no. has more digits than first
				// pad first with zeros
				int pad = secondNumberDigitsCopy.size() - firstNumberDigitsCopy.size();
				int horizontalOffset = INITIAL_HORIZONTAL_OFFSET;
				for (int i = 0; i < pad; i++) {
					MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, 2, horizontalOffset,
							"0", mMathNotebook, View.INVISIBLE);
					mFirstNumberDigitViews.add(digitView);
					horizontalOffset++;
				}
				for (Integer curInt : mFirstNumberDigits) {
					MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, 2, horizontalOffset,
							curInt + "", mMathNotebook, View.VISIBLE);
					mFirstNumberDigitViews.add(digitView);
					horizontalOffset++;
				}
				horizontalOffset = INITIAL_HORIZONTAL_OFFSET;
				for (Integer curInt : mSecondNumberDigits) {
					MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, 3, horizontalOffset,
							curInt + "", mMathNotebook, View.VISIBLE);
					mSecondNumberDigitViews.add(digitView);
					horizontalOffset++;
				}
			} else {
				// firstNumberDigitsCopy.size() =
				// secondNumberDigitsCopySize!!
				int horizontalOffset = INITIAL_HORIZONTAL_OFFSET;
				for (Integer curInt : mFirstNumberDigits) {
					MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, 2, horizontalOffset,
							curInt + "", mMathNotebook, View.VISIBLE);
					mFirstNumberDigitViews.add(digitView);
					horizontalOffset++;
				}
				horizontalOffset = INITIAL_HORIZONTAL_OFFSET;
				for (Integer curInt : mSecondNumberDigits) {
					MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, 3, horizontalOffset,
							curInt + "", mMathNotebook, View.VISIBLE);
					mSecondNumberDigitViews.add(digitView);
					horizontalOffset++;
				}
			}
		}

		// Rightmost column, since both rows now have equal size: for three-digit rows it is 5 + 3
		// - 1 = 7.
		int horizontalOffsetForCursor = INITIAL_HORIZONTAL_OFFSET + mSecondNumberDigitViews.size() - 1;

		// The cursor starts hidden in row 5, two rows under the bottom operand.
		mResultCursor = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, FIRST_NO_VERTICAL + 3, horizontalOffsetForCursor, "X", mMathNotebook, View.INVISIBLE);

		// The rule starts at column 4 and is one column wider than the digits, so it also covers
		// the minus sign drawn there next.
		MatkaUtils.matematickaBiljeznicaLine(mAnchor, FIRST_NO_VERTICAL + 1, INITIAL_HORIZONTAL_OFFSET - 1,
				mSecondNumberDigitViews.size() + 1, mMathNotebook);

		MatkaUtils.matematickaBiljeznicaTextView(mAnchor, FIRST_NO_VERTICAL + 1, INITIAL_HORIZONTAL_OFFSET - 1, "-",
				mMathNotebook, View.VISIBLE);

	}

	@Override
	public Queue<TaskStep> pseudoCode() {
		// The operand lists are copied, so the padding and reversing below never change the
		// fields.
		LinkedList<TaskStep> pcode = new LinkedList<>();
		LinkedList<Integer> firstNumberDigitsCopy = new LinkedList<Integer>(mFirstNumberDigits);
		LinkedList<Integer> secondNumberDigitsCopy = new LinkedList<Integer>(mSecondNumberDigits);
		int firstNumberDigitsCopySize = firstNumberDigitsCopy.size();
		int secondNumberDigitsCopySize = secondNumberDigitsCopy.size();
		// Leading zeros on the shorter copy give every column a digit from both operands.
		if (firstNumberDigitsCopySize > secondNumberDigitsCopySize) {
			// top no. has more digits than bottom no.
			// pad bottom with zeros
			int pad = firstNumberDigitsCopy.size() - secondNumberDigitsCopy.size();
			for (int i = 0; i < pad; i++) {
				secondNumberDigitsCopy.addFirst(0);
			}
		} else {
			if (secondNumberDigitsCopy.size() > firstNumberDigitsCopy.size()) {
				// bottom no. has more digits than top
				// pad top with zeros
				int pad = secondNumberDigitsCopy.size() - firstNumberDigitsCopy.size();
				for (int i = 0; i < pad; i++) {
					firstNumberDigitsCopy.addFirst(0);
				}
			}
		}
		int carry = 0;
		// Both copies are reversed so that index 0 is the units column and steps run right to
		// left.
		Collections.reverse(firstNumberDigitsCopy);

		Collections.reverse(secondNumberDigitsCopy);
		int digitCount = 0;
		while (digitCount < firstNumberDigitsCopy.size()) {

			int firstNumber = firstNumberDigitsCopy.get(digitCount);
			int secondNumber = secondNumberDigitsCopy.get(digitCount);
			int subtractionResult = firstNumber;
			int previousResult = secondNumber + carry;
			int nextCarry = 0;
			// Every column except the leftmost borrows when its top digit is below the bottom
			// digit plus the incoming borrow: it adds 10 to the top digit and passes 1 on. For 52
			// - 17, the units column has 2 < 7 + 0, giving step (12, 7, 0, 5) and carry 1. The
			// tens column then computes 5 - (1 + 1), giving step (5, 1, 1, 3), so the answer reads
			// 35.
			if (digitCount != firstNumberDigitsCopy.size() - ONE_PLACE_DOWN) {
				if (firstNumber < previousResult) {
					// borrow ten from the next digit
					firstNumber += 10;
					subtractionResult = firstNumber;
					nextCarry = 1;
				}
			}
			subtractionResult -= previousResult;
			// The step keeps the top digit after any +10, so a later getFirstNumber() >= 10 marks
			// a borrowing column; the borrow received from the right is stored as its overflow.
			SubtractionTaskStep subtractionTaskStep = new SubtractionTaskStep(firstNumber, secondNumber, carry, subtractionResult);
			// Only the leftmost column gets this tag, which animateStepSolution checks to handle
			// the last step.
			if (digitCount == firstNumberDigitsCopy.size() - ONE_PLACE_DOWN) {
				subtractionTaskStep.setTaskCommand(TaskCommand.FINAL_SUBTRACTION_STARTED);
			}
			carry = nextCarry;
			pcode.add(subtractionTaskStep);
			digitCount++;

		}

		return pcode;
	}

	public static SubtractionFragment newInstance(String param1, String param2) {
		return new SubtractionFragment();
	}

	public static SubtractionFragment newInstance() {
		return new SubtractionFragment();
	}

	public SubtractionFragment() {
		// Required empty public constructor
	}

	/**
	 * Digit counts and the borrow flag are the values loaded in populateSpecificInitialPreferences
	 * or updated on preference change.
	 */
	@Override
	public Task generateNewAssigment() {
		return MatkaUtils.generateSubtractionTask(mFirstNumberDigitsSubtractionValue, mSecondNumberDigitsSubtractionValue, mEnableDigitOverflowSubtractionValue);
	}

	/**
	 * Casts the shared current step, which holds a SubtractionTaskStep when the steps come from
	 * pseudoCode.
	 */
	private SubtractionTaskStep getCurrentStep() {
		return (SubtractionTaskStep) mCurrentStep;
	}

	@Override
	protected AnimatorSet generateCurrentTaskViews() {

		AnimatorSet currentTaskDrawingAnimator = new AnimatorSet();

		int firstNumber = getCurrentStep().getFirstNumber();
		int secondNumber = getCurrentStep().getSecondNumber();
		int result = getCurrentStep().getResult();
		int overFlow = getCurrentStep().getOverflow();

		LinkedList<Integer> firstNumberDigitsList = MatkaUtils.numberToDigitsQueue(firstNumber);
		LinkedList<Integer> secondNumberDigitsList = MatkaUtils.numberToDigitsQueue(secondNumber);
		LinkedList<Integer> resultDigits = MatkaUtils.numberToDigitsQueue(result);

		// Writes the step from column 0 of row 8, e.g. "12-7=" for a borrowing units column or
		// "5-1-1=" when a borrow comes in. The returned set only fades in the result digits, which
		// are appended to mCurrentTaskResultViews for animateStepSolution.
		int staticTaskColumnIndex = 0;
		int staticTaskRowIndex = VERTICAL_CURRENT_TASK_OFFSET;

		for (Integer curInt : firstNumberDigitsList) {
			MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, staticTaskRowIndex,
					staticTaskColumnIndex, curInt + "", mMathNotebook, View.VISIBLE);
			mCurrentTaskViews.add(digitView);
			staticTaskColumnIndex++;
		}

		MatkaTextView subtractionSign = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, staticTaskRowIndex,
				staticTaskColumnIndex, "-", mMathNotebook, View.VISIBLE);
		mCurrentTaskViews.add(subtractionSign);
		staticTaskColumnIndex++;

		for (Integer curInt : secondNumberDigitsList) {
			MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, staticTaskRowIndex,
					staticTaskColumnIndex, curInt + "", mMathNotebook, View.VISIBLE);
			mCurrentTaskViews.add(digitView);
			staticTaskColumnIndex++;
		}

		// The incoming borrow appears as a second subtrahend only when there is one.
		if (overFlow > POSITIVE_OVERFLOW) {
			MatkaTextView minusSign = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, staticTaskRowIndex,
					staticTaskColumnIndex, "-", mMathNotebook, View.VISIBLE);
			mCurrentTaskViews.add(minusSign);
			staticTaskColumnIndex++;

			MatkaTextView overFlowDigit = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, staticTaskRowIndex,
					staticTaskColumnIndex, overFlow + "", mMathNotebook, View.VISIBLE);
			mCurrentTaskViews.add(overFlowDigit);
			staticTaskColumnIndex++;
		}

		MatkaTextView equalsSign = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, staticTaskRowIndex,
				staticTaskColumnIndex, "=", mMathNotebook, View.VISIBLE);
		staticTaskColumnIndex++;
		mCurrentTaskViews.add(equalsSign);

		// The result digits drawn below stay hidden either way.
		MatkaUtils.setVisibility(mCurrentTaskViews, mShowCurrentOperationValue ? View.VISIBLE : View.INVISIBLE);

		staticTaskRowIndex = VERTICAL_CURRENT_TASK_OFFSET;

		// Result digits continue on the same row, right after the "=".
		for (Integer curInt : resultDigits) {

			MatkaTextView digitView = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, staticTaskRowIndex,
					staticTaskColumnIndex, curInt + "", mMathNotebook, View.INVISIBLE);
			mCurrentTaskResultViews.add(digitView);
			staticTaskColumnIndex++;
		}

		for (MatkaTextView matkaTextView : mCurrentTaskResultViews) {
			Animator fadeInAnimator = MatkaUtils.prepareFadeInAnimator(matkaTextView);
			currentTaskDrawingAnimator.play(fadeInAnimator);
		}

		return currentTaskDrawingAnimator;
	}

	@Override
	public AnimatorSet animateVictory() {
		AnimatorSet animatorSet = new AnimatorSet();
		// Each final digit gets its own upward move and its own flash sequence within the one set.
		for (MatkaTextView mtv : mFinalResultDigitViews) {
			// raise each of them up
			Animator matkaPatkaBounceUp = MatkaUtils.prepareVerticalAnimator(mtv, mtv, -1);
			List<Animator> glowAnimators = MatkaUtils.prepareFlashAnimators(mtv);
			animatorSet.play(matkaPatkaBounceUp);
			animatorSet.playSequentially(glowAnimators);
		}
		return animatorSet;
	}

	@Override
	public AnimatorSet animateStepSolution() {

		AnimatorSet animatorSet = new AnimatorSet();

		// Result views are made visible first so that the fade-ins below animate them.
		MatkaUtils.setVisibility(mCurrentTaskResultViews, View.VISIBLE);

		Animator currentResultAnimator = null;
		for (Iterator<MatkaTextView> resultDigitViewsIterator = mCurrentTaskResultViews.iterator(); resultDigitViewsIterator.hasNext();) {
			MatkaTextView newResultView = resultDigitViewsIterator.next();
			currentResultAnimator = MatkaUtils.prepareFadeInAnimator(newResultView);
			animatorSet.play(currentResultAnimator);
		}
		// currentResultAnimator tracks the last animator in the chain so the cursor moves start
		// after it; with no borrow, it is the last result fade-in.
		Animator transformUpperDigitIntoZeroAnimator = null;

		if (mUpperOverFlowDigit != null) {
			// remove the borrowed digit
			Animator fadeOutUpperNumber = MatkaUtils.prepareFadeOutAnimator(mUpperOverFlowDigit);
			animatorSet.play(fadeOutUpperNumber);
			currentResultAnimator = fadeOutUpperNumber;
			if (getCurrentStep().getFirstNumber() >= TEN) {
				// move the upper digit back down
				int scaledIndex = getStepCount() - 1;
				MatkaTextView correspondingUpperDigit = MatkaUtils.fromBehind(mFirstNumberDigitViews, scaledIndex);
				transformUpperDigitIntoZeroAnimator = MatkaUtils.prepareVerticalAnimator(correspondingUpperDigit, correspondingUpperDigit, 1);
				animatorSet.play(transformUpperDigitIntoZeroAnimator).after(fadeOutUpperNumber);
				currentResultAnimator = transformUpperDigitIntoZeroAnimator;
			}
			// Cleared so that the next step does not fade it out again.
			mUpperOverFlowDigit = null;
		}

		// Takes the last queued result view as this column's answer; the list must not be empty,
		// or removeLast throws NoSuchElementException.
		MatkaTextView newResultView = mCurrentTaskResultViews.removeLast();

		// The cursor slides across to the result view's column first, then aligns with its row.
		Animator moveCursorFromLast = MatkaUtils.prepareHorizontalAnimator(mResultCursor, newResultView, 0);

		animatorSet.play(moveCursorFromLast).after(currentResultAnimator);
		animatorSet.play(MatkaUtils.prepareVerticalAnimator(mResultCursor, newResultView, 0)).after(moveCursorFromLast);
		mFinalResultDigitViews.add(newResultView);

		// The carry digit is hidden at once rather than animated.
		if (overFlowDigitView != null) {
			overFlowDigitView.setVisibility(View.INVISIBLE);
		}

		Animator removeOverFlowAnimator = null;
		Animator bringCursorToResultLocationAnimator = null;
		// If result views remain, the cursor is aimed one column left of the last one. On the
		// final step, that view is also counted as an answer digit and the cursor aligns to it
		// with vertical offset 0 rather than -1.
		if (!mCurrentTaskResultViews.isEmpty()) {
			MatkaTextView toReplace = mCurrentTaskResultViews.getLast();
			removeOverFlowAnimator = MatkaUtils.prepareHorizontalAnimator(mResultCursor, toReplace, -1);
			animatorSet.play(removeOverFlowAnimator).after(currentResultAnimator);
			if (getCurrentStep().getTaskCommand() == TaskCommand.FINAL_SUBTRACTION_STARTED) {
				mFinalResultDigitViews.add(toReplace);
				bringCursorToResultLocationAnimator = MatkaUtils.prepareVerticalAnimator(mResultCursor, toReplace, 0);
				animatorSet.play(bringCursorToResultLocationAnimator).after(removeOverFlowAnimator);

			} else {
				bringCursorToResultLocationAnimator = MatkaUtils.prepareVerticalAnimator(mResultCursor, toReplace, -1);
				animatorSet.play(bringCursorToResultLocationAnimator).after(removeOverFlowAnimator);

			}
		}

		// Clears all column highlights before the next step.
		MatkaUtils.setHighlightDigits(mFirstNumberDigitViews, false);
		MatkaUtils.setHighlightDigits(mSecondNumberDigitViews, false);
		MatkaUtils.setHighlightDigits(mFinalResultDigitViews, false);

		// Moves the cursor at once by offset -1 from its own position, ready for the next column.
		MatkaUtils.instantHorizontalAnimator(mResultCursor, mResultCursor, -1);

		return animatorSet;
	}

	@Override
	public AnimatorSet animateStepPreparation() {
		AnimatorSet animateDigitsHighLightAnimator = new AnimatorSet();
		SubtractionTaskStep currentSubtractionStep = getCurrentStep();
		// getStepCount() - 1 is used as the index from the end in both padded rows, so the top and
		// bottom views come from the same column.
		int scaledIndex = getStepCount() - 1;
		MatkaTextView topDigit = MatkaUtils.fromBehind(mFirstNumberDigitViews, scaledIndex);
		MatkaTextView bottomDigit = MatkaUtils.fromBehind(mSecondNumberDigitViews, scaledIndex);
		// Made visible so that a hidden padding zero shows up once its column is reached.
		topDigit.setVisibility(View.VISIBLE);
		bottomDigit.setVisibility(View.VISIBLE);

		Animator topFadeInAnimator = MatkaUtils.prepareFadeInAnimator(topDigit);
		Animator lowerFadeInAnimator = MatkaUtils.prepareFadeInAnimator(bottomDigit);
		Animator topHighlightAnimator = MatkaUtils.prepareHighlightInAnimator(topDigit);
		Animator lowerHighlightAnimator = MatkaUtils.prepareHighlightInAnimator(bottomDigit);

		// The top highlight and the bottom fade-in and highlight run together; the separate top
		// fade-in is what the borrow animations are chained after.
		animateDigitsHighLightAnimator.playTogether(topHighlightAnimator, lowerFadeInAnimator, lowerHighlightAnimator);

		animateDigitsHighLightAnimator.play(topFadeInAnimator);

		Animator overFlowDigithighlightInAnimator = null;
		Animator overFlowDigitFadeInAnimator = null;

		// The carry digit is placed relative to the lower digit view, one row below it. A column
		// without one keeps none from an earlier column.
		overFlowDigitView = null;
		if (currentSubtractionStep.getOverflow() > POSITIVE_OVERFLOW) {
			overFlowDigitView = MatkaUtils.matematickaBiljeznicaTextView(bottomDigit, 1, 0,
					currentSubtractionStep.getOverflow() + "", mMathNotebook, View.VISIBLE);
		}

		if (overFlowDigitView != null) {
			overFlowDigithighlightInAnimator = MatkaUtils.prepareHighlightInAnimator(overFlowDigitView);
			overFlowDigitFadeInAnimator = MatkaUtils.prepareFadeInAnimator(overFlowDigitView);
			animateDigitsHighLightAnimator.play(overFlowDigithighlightInAnimator);
			animateDigitsHighLightAnimator.play(overFlowDigitFadeInAnimator);
		}

		// A top digit of 10 or more means pseudoCode added a borrowed ten in this column.
		if (currentSubtractionStep.getFirstNumber() >= TEN) {
			// the upper digit borrowed ten from the next digit
			Animator firstNumberGoUpAnimator = MatkaUtils.prepareVerticalAnimator(mAnchor, topDigit, 1);

			// Places the "1" in row 1, one column left of the current column. With two-digit rows
			// and scaledIndex 0, the current column is 5 + 2 - 1 = 6, so the "1" goes in column 2
			// + 5 - 2 - 0 = 5.
			int horizontalPlacementForUpperDigit = mSecondNumberDigitViews.size() + INITIAL_HORIZONTAL_OFFSET - 2 - scaledIndex;

			Log.d(TAG, horizontalPlacementForUpperDigit + "");
			mUpperOverFlowDigit = MatkaUtils.matematickaBiljeznicaTextView(mAnchor, 1, horizontalPlacementForUpperDigit, "1", mMathNotebook, View.VISIBLE);
			Animator upperOverFlowDigitFadeInAnimator = MatkaUtils.prepareFadeInAnimator(mUpperOverFlowDigit);
			Animator highlightOverFlowDigitAnimator = MatkaUtils.prepareHighlightInAnimator(mUpperOverFlowDigit);
			// Order: the top digit fades in, then moves vertically, then the "1" fades in and is
			// highlighted.
			animateDigitsHighLightAnimator.play(firstNumberGoUpAnimator).after(topFadeInAnimator);
			animateDigitsHighLightAnimator.play(upperOverFlowDigitFadeInAnimator).after(firstNumberGoUpAnimator);
			animateDigitsHighLightAnimator.play(highlightOverFlowDigitAnimator).after(firstNumberGoUpAnimator);
		}
		return animateDigitsHighLightAnimator;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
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

	//////////////////////PREFERENCE STUFF
	
	boolean mEnableDigitOverflowSubtractionDefaultValue;
	/**
	 * Keys and defaults are filled by the view binder from resources; the Value fields hold the
	 * settings currently in effect.
	 */
	String mEnableDigitOverflowSubtractionKey;
	boolean mEnableDigitOverflowSubtractionValue;
	
	int mFirstNumberDigitsSubtractionValue;
	String mFirstNumberDigitsSubtractionKey;
	String mFirstNumberDigitsSubtractionDefaultValue;
	
	int mSecondNumberDigitsSubtractionValue;
	String mSecondNumberDigitsSubtractionKey;
	String mSecondNumberDigitsSubtractionDefaultValue;
	
	@Override
	public void populateSpecificInitialPreferences() {
		
		// Integer.parseInt throws NumberFormatException if a stored digit count is not a decimal
		// integer string.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		
		mFirstNumberDigitsSubtractionValue = Integer.parseInt( sharedPreferences.getString(mFirstNumberDigitsSubtractionKey, mFirstNumberDigitsSubtractionDefaultValue));
		
		
		mSecondNumberDigitsSubtractionValue = Integer.parseInt( sharedPreferences.getString(mSecondNumberDigitsSubtractionKey, mSecondNumberDigitsSubtractionDefaultValue));
		
		mEnableDigitOverflowSubtractionValue = sharedPreferences.getBoolean(mEnableDigitOverflowSubtractionKey, mEnableDigitOverflowSubtractionDefaultValue);
		
	}
	
	
	@Override
	public void onSpecificSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Keys are compared ignoring case. Changes to digit counts or the borrow flag call
		// refreshFragment, while the show-operation and highlight flags update without a refresh.
		if(key.equalsIgnoreCase(mEnableDigitOverflowSubtractionKey)) {
	
			mEnableDigitOverflowSubtractionValue = sharedPreferences.getBoolean(mEnableDigitOverflowSubtractionKey, mEnableDigitOverflowSubtractionDefaultValue);
		
			refreshFragment();
		
		}else if(key.equalsIgnoreCase(mShowCurrentOperationKey)) {
			
			mShowCurrentOperationValue = sharedPreferences.getBoolean(mShowCurrentOperationKey, mShowCurrentOperationDefaultValue);
			
			updateShowCurrentOperation();
			
		}else if(key.equalsIgnoreCase(mHighlightOperandsKey)) {
			
			mHighlightOperandsValue = sharedPreferences.getBoolean(mHighlightOperandsKey, mHighlightOperandsDefaultValue);
			
			updateHighlightOperands();
		
		}else if(key.equalsIgnoreCase(mFirstNumberDigitsSubtractionKey)) {
			mFirstNumberDigitsSubtractionValue = Integer.parseInt(sharedPreferences.getString(mFirstNumberDigitsSubtractionKey,  mFirstNumberDigitsSubtractionDefaultValue));
			
			refreshFragment();
		
		}else if(key.equalsIgnoreCase(mSecondNumberDigitsSubtractionKey)) {
			
			mSecondNumberDigitsSubtractionValue = Integer.parseInt(sharedPreferences.getString(mSecondNumberDigitsSubtractionKey, mSecondNumberDigitsSubtractionDefaultValue));
			refreshFragment();
		
		}
	}
	
	private void updateHighlightOperands() {
		
		// shouldHighlight is a static field, so this flag reaches every reader of MatkaUtils, not
		// just this fragment.
		MatkaUtils.shouldHighlight = mHighlightOperandsValue;
		
	}
	
	public void updateShowCurrentOperation() {
		
	}
	
}
