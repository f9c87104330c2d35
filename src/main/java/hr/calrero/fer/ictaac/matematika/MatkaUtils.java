/*
 * Static helpers for a math-practice screen: random task generators for subtraction, addition,
 * multiplication and division, digit splitting, sound playback, and code that builds, places and
 * animates digit cells inside a RelativeLayout. Every placement method computes a position as a
 * reference view's margins plus offsets counted in multiples of that view's width or height, so
 * the reference must already be laid out, or every offset collapses to zero. The animator
 * factories return unstarted ValueAnimators that write a color, alpha or margin on each frame, and
 * the caller combines and starts them. The static shouldHighlight flag is shared state read by
 * both highlight animators.
 */
package hr.calrero.fer.ictaac.matematika;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * All MatkaTextView interactions are handled here, subtraction tasks are generated here, data is prepared here, sounds are played here ...
 */
public class MatkaUtils {

    /**
     * Log tag used by the multiplication generator and by the vertical offset calculation.
     */
    public static final String TAG = MatkaUtils.class.getSimpleName();
    public static final int HIGHLIGHTED_TEXT_COLOR = Color.RED;
    public static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    /**
     * Unlike the two colors above, this holds a color resource id rather than an ARGB value, so it
     * must be resolved through resources before being used as a color.
     */
    public static final int HIGHLIGHT_OPERAND_COLOR = R.color.aureolin;

    /**
     * Height in pixels given to every line created by matematickaBiljeznicaLine.
     */
    public static final int LINE_SIZE = 2;
    public final static int FLASH_CYCLES = 3; //indicates how many times the moving operand will flash

    /**
     * Alpha bounds used as the fixed start or end values of the fade animators.
     */
    public static final float MAX_ALPHA = 1;
    public static final float MIN_ALPHA = 0;

    /**
     * Read when a highlight animator is built, and by the highlight-in animator on every frame, so
     * changing it also affects animators that were already created.
     */
    public static boolean shouldHighlight = true;


    public static boolean userTask = false;
    public static int userFirstNumber = -1, userSecondNumber = -1;

    /**
     * Splits the decimal text of the number into digits, most significant first, e.g. 305 gives
     * [3, 0, 5]; a minus sign becomes -1 because Character.digit returns -1 for a non-digit.
     */
    public static final List<Integer> numberToDigits(int number) {
        List<Integer> numbers = new ArrayList<>();

        char[] digitChars = String.valueOf(number).toCharArray();
        for (int i = 0; i < digitChars.length; i++) {
            numbers.add(Character.digit(digitChars[i], 10));
        }
        return numbers;
    }

    /**
     * Same digits and order as numberToDigits, but in a LinkedList, so the leading digit can be
     * taken from the front.
     */
    public static final LinkedList<Integer> numberToDigitsQueue(int number) {
        LinkedList<Integer> digits = new LinkedList<>();

        char[] digitChars = String.valueOf(number).toCharArray();
        for (int i = 0; i < digitChars.length; i++) {
            digits.add(Character.digit(digitChars[i], 10));
        }
        return digits;
    }

    /**
     * Counts from the end of the list, so 0 is the last view; with 5 views, positionFromBack 1
     * reads index 3, and a value of 5 or more throws IndexOutOfBoundsException.
     */
    public static MatkaTextView fromBehind(LinkedList<MatkaTextView> views, int positionFromBack) {
        return views.get(views.size() - positionFromBack - 1);
    }

    /**
     * Measures the view's current text with its typeface and lowers the size one pixel at a time
     * until the text bounds are no wider than maxWidthPixels. It returns the size in pixels and
     * does not change the view; text that already fits returns the view's current size.
     */
    public static float recommendTextSize(TextView view, int maxWidthPixels) {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.setTypeface(view.getTypeface());
        float textSize = view.getTextSize();
        paint.setTextSize(textSize);
        String text = view.getText().toString();
        paint.getTextBounds(text, 0, text.length(), bounds);
        while (bounds.width() > maxWidthPixels) {
            textSize--;
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
        }
        return textSize;
    }

    /**
     * Draws random operands with the requested digit counts and retries until the borrow condition
     * matches shouldBorrow. Each bound is 10^(n-1) to 10^n - 1, e.g. 2 digits gives 10 to 99.
     * Because the operands are swapped so the left one is larger, the difference is never
     * negative, but the digit counts of the two operands can end up swapped.
     */
    public static Task generateSubtractionTask(int numberOfDigitsInFirstNumber,
                                               int numberOfDigitsInSecondNumber,
                                               boolean shouldBorrow) {

        boolean shouldTryAgain;
        int leftNumber;
        int rightNumber;
        int difference;
        do {
            shouldTryAgain = false;
            leftNumber = Helper.randomWithRange((int) Math.pow(10, numberOfDigitsInFirstNumber - 1), (int) (Math.pow(10, numberOfDigitsInFirstNumber) - 1));
            rightNumber = Helper.randomWithRange((int) Math.pow(10, numberOfDigitsInSecondNumber - 1), (int) (Math.pow(10, numberOfDigitsInSecondNumber) - 1));
            // Swapping keeps the difference at zero or above; the digit check below then runs on
            // the reordered pair.
            if (leftNumber < rightNumber) {
                int tmp = rightNumber;
                rightNumber = leftNumber;
                leftNumber = tmp;
            }

            difference = leftNumber - rightNumber;

            List<Integer> leftNumDigits = numberToDigits(leftNumber);
            List<Integer> rightNumDigits = numberToDigits(rightNumber);

            // Only columns where both operands have a digit are compared, so the extra leading
            // digits of the longer number never cause a retry.
            int iterateThrough = leftNumDigits.size() < rightNumDigits.size() ? leftNumDigits.size() : rightNumDigits.size();
            if (!shouldBorrow) {
                // retry as soon as any digit pair would need borrowing
                for (int i = 0; i < iterateThrough; i++) {
                    // size - i - 1 aligns both numbers from the units column upward. For 52 - 37
                    // the units pair is 2 < 7, so this pair is retried when borrowing is not
                    // wanted.
                    if (leftNumDigits.get(leftNumDigits.size() - i - 1) >= rightNumDigits.get(rightNumDigits.size() - i - 1)) {
                        shouldTryAgain = false;
                    } else {
                        shouldTryAgain = true;
                        break;
                    }
                }
            } else {
                // retry unless at least one digit pair needs borrowing
                shouldTryAgain = true;
                // A single column where the top digit is smaller is enough to accept the pair,
                // e.g. 41 - 15 is accepted because 1 < 5 in the units column.
                for (int i = 0; i < iterateThrough; i++) {
                    if (leftNumDigits.get(leftNumDigits.size() - i - 1) < rightNumDigits.get(rightNumDigits.size() - i - 1)) {
                        shouldTryAgain = false;
                        break;
                    }
                }
            }

        } while (shouldTryAgain);

        return new Task(leftNumber, rightNumber, difference, TaskType.SUBTRACTION);
    }

    /**
     * Builds both numbers column by column from the units up. Each column the two numbers share
     * gets a random digit pair, and a number's top column is forced into the range 1 to 9 so it
     * has exactly the requested digit count. When shouldCarry is true, no constraint is put on the
     * column sums.
     */
    public static Task generateAdditionTask(int numberOfDigitsInFirstNumber,
                                            int numberOfDigitsInSecondNumber,
                                            boolean shouldCarry) {

        boolean firstNumberIsShorter = numberOfDigitsInFirstNumber < numberOfDigitsInSecondNumber;
        int lessDigitsNumber = firstNumberIsShorter ? numberOfDigitsInFirstNumber : numberOfDigitsInSecondNumber;
        int firstNumber = 0;
        int secondNumber = 0;
        for (int i = 0; i < lessDigitsNumber; i++) {
            boolean mustBePositive = false, mustBePositiveForSecondNumber = false;
            // The last shared column is the top column of the shorter number, or of both numbers
            // when their lengths are equal. For 2 and 3 digits, column 1 forces only the first
            // number's digit to be non-zero.
            if (i + 1 == lessDigitsNumber) {
                if (numberOfDigitsInFirstNumber == numberOfDigitsInSecondNumber) {
                    mustBePositive = true;
                    mustBePositiveForSecondNumber = true;
                } else if (numberOfDigitsInFirstNumber < numberOfDigitsInSecondNumber) {
                    mustBePositive = true;
                } else {
                    mustBePositiveForSecondNumber = true;
                }
            }
            int firstDigit = Helper.randomWithRange(mustBePositive ? 1 : 0, 9);
            int secondDigit = Helper.randomWithRange(mustBePositiveForSecondNumber ? 1 : 0, 9);
            if (!shouldCarry) {
                if (firstDigit + secondDigit >= 10) {
                    // Redraws one digit of the pair, chosen at random, until the column sum is
                    // below 10, so no shared column produces a carry.
                    while (firstDigit + secondDigit >= 10) {
                        if (Math.random() < 0.5) {
                            firstDigit = Helper.randomWithRange(mustBePositive ? 1 : 0, 9);
                        } else {
                            secondDigit = Helper.randomWithRange(mustBePositiveForSecondNumber ? 1 : 0, 9);
                        }
                    }
                }
            }
            // 10^i puts the digit in column i, e.g. digit 7 in column 2 adds 700.
            int power = (int) Math.pow(10, i);
            firstNumber += firstDigit * power;
            secondNumber += secondDigit * power;
        }
        // This branch also covers equal lengths, where the loop does not run because every column
        // was already filled above.
        if (!firstNumberIsShorter) {
            for (int i = lessDigitsNumber; i < numberOfDigitsInFirstNumber; i++) {
                int power = (int) Math.pow(10, i);
                firstNumber += Helper.randomWithRange((i + 1 == numberOfDigitsInFirstNumber) ? 1 : 0, 9) * power;
            }
        } else {
            for (int i = lessDigitsNumber; i < numberOfDigitsInSecondNumber; i++) {
                int power = (int) Math.pow(10, i);
                // Fills the higher columns that only the longer number has; these columns have no
                // partner digit, so the carry rule does not apply to them.
                secondNumber += Helper.randomWithRange((i + 1 == numberOfDigitsInSecondNumber) ? 1 : 0, 9) * power;
            }
        }
        return new Task(firstNumber, secondNumber, firstNumber + secondNumber, TaskType.ADDITION);
    }

    /**
     * Returns FLASH_CYCLES pairs in the order out, in, out, in and so on; played one after
     * another, they make the view blink. Each factory changes the alpha at once, and the last call
     * is a fade-in, so the view sits at alpha 0 until the animators run.
     */
    public static List<Animator> prepareFlashAnimators(MatkaTextView moveThis) {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < FLASH_CYCLES; i++) {
            animators.add(prepareFadeOutAnimator(moveThis));
            animators.add(prepareFadeInAnimator(moveThis));
        }
        return animators;
    }

    public static void playSound(SoundType soundType, Context context, MediaPlayer.OnCompletionListener listener) {
        // "yes" is the default for any type the switch does not list. A new player is created on
        // every call and released once its sound has played.
        int res = R.raw.yes;
        switch (soundType) {
            case NO:
                res = R.raw.no;
                break;
            case COMPLETE:
                res = R.raw.crowdapplause;
                break;
            case WHOOSH:
                res = R.raw.whoosh;
                break;
        }

        MediaPlayer mediaPlayer = MediaPlayer.create(context, res);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The caller's listener runs before the player is released, so it must not keep or reuse
        // the player afterwards.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (listener != null) {
                    listener.onCompletion(player);
                }
                player.release();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Draws operands with the given digit counts and sums digit products into carryMap until the
     * presence of a sum of 10 or more matches shouldCarry. The accepted task keeps the exact
     * product.
     */
    public static final Task generateMultiplicationTask(int numDigits1, int numDigits2, boolean shouldCarry) {
        Log.d(TAG, "Attempt to generate a multiplication task, first num digits " + numDigits1 + ", second num digits: " + numDigits2 + ". Task must be challenging? " + shouldCarry);
        while (true) {
            int num1 = Helper.randomWithRange((int) Math.pow(10, numDigits1 - 1), (int) (Math.pow(10, numDigits1) - 1));
            int num2 = Helper.randomWithRange((int) Math.pow(10, numDigits2 - 1), (int) (Math.pow(10, numDigits2) - 1));
            int product = num1 * num2;
            List<Integer> num1Digits = numberToDigits(num1);
            List<Integer> num2Digits = numberToDigits(num2);

            // Keys 0 to mapSize all start at 0, so the get on the next writes never returns null.
            TreeMap<Integer, Integer> carryMap = new TreeMap<>();
            int mapSize = numDigits1 + numDigits2;

            for (int i = 0; i < mapSize + 1; i++) {
                carryMap.put(i, 0);
            }
            int index = 0;
            // Index goes up over the digits of num1 and is moved back by the same amount after
            // each digit of num2. As a result, key i holds digit i of num1 times the sum of every
            // digit of num2; keys from num1Digits.size() upward stay 0.
            for (int j = 0; j < num2Digits.size(); j++) {
                int digit2 = num2Digits.get(j);
                for (int i = 0; i < num1Digits.size(); i++) {
                    int digit1 = num1Digits.get(i);
                    int digitsProduct = digit1 * digit2;
                    carryMap.put(index, carryMap.get(index) + digitsProduct);
                    index++;
                }
                index -= num1Digits.size();
            }

            boolean success = false;
            Collection<Integer> values = carryMap.values();
            // For 12 x 3 the keys hold 3 and 6, with no value of 10 or more; for 15 x 3, key 1
            // holds 15, which counts as a carry.
            for (int t : values) {
                if (t >= 10) {
                    success = true;
                    break;
                }
            }
            // Accepts the pair only when the carry result matches the requested kind; otherwise
            // the loop draws a new pair.
            if (success && shouldCarry || !success && !shouldCarry) {
                Task task = new Task(num1, num2, product, TaskType.MULTIPLICATION);
                Log.d(TAG, task.toString());
                return task;
            }
        }
    }

    /**
     * Draws operands until exact division (shouldCarry false) or a non-zero remainder (shouldCarry
     * true) is reached. The result is the integer quotient, e.g. 84 / 7 gives 12 with no
     * remainder, and 85 / 7 gives 12 with remainder 1. A dividend smaller than the divisor gives
     * quotient 0 with a remainder.
     */
    public static final Task generateDivisionTask(int numberOfDigits1, int numberOfDigits2, boolean shouldCarry) {
        while (true) {
            int num1 = Helper.randomWithRange((int) Math.pow(10, numberOfDigits1 - 1), (int) (Math.pow(10, numberOfDigits1) - 1));
            int num2 = Helper.randomWithRange((int) Math.pow(10, numberOfDigits2 - 1), (int) (Math.pow(10, numberOfDigits2) - 1));
            // Skips a zero divisor, which would make the modulo below throw ArithmeticException.
            if (num2 == 0) continue;
            int result = num1 / num2;
            if ((!shouldCarry && num1 % num2 == 0) || (shouldCarry && num1 % num2 != 0)) {
                return new Task(num1, num2, result, TaskType.DIVISION);
            }
        }
    }

    /**
     * Inflates a line view and places it under the row at verticalOffsetInLines, measured in cells
     * of the reference view. For a 40 x 60 reference, an offset of 1, leftOffset 0 and length 3
     * give top = reference top + 120 and width 120, with a height of LINE_SIZE pixels.
     */
    public static MatkaTextView matematickaBiljeznicaLine(MatkaTextView relativeTextView,
                                                          int verticalOffsetInLines,
                                                          int leftOffset,
                                                          int length,
                                                          RelativeLayout relativeHolder) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeTextView.getLayoutParams();
        int viewWidth = relativeTextView.getWidth();
        int viewHeight = relativeTextView.getHeight();
        int marginOld = params.leftMargin;
        int topOld = params.topMargin;

        LayoutInflater inflater = (LayoutInflater) relativeHolder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MatkaTextView line = (MatkaTextView) inflater.inflate(R.layout.line, null);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(relativeTextView.getLayoutParams());

        // Margins are copied from the reference's own params so the offsets below start from its
        // position.
        lparams.leftMargin = marginOld;
        lparams.topMargin = topOld;

        lparams.leftMargin += leftOffset * viewWidth;
        // The extra viewHeight moves the line to the bottom edge of the row rather than its top.
        lparams.topMargin += viewHeight * verticalOffsetInLines + viewHeight;

        lparams.width = length * viewWidth;
        lparams.height = LINE_SIZE;

        // After the view is added, setLayoutParams replaces the params addView gave it, so the
        // computed position applies.
        relativeHolder.addView(line);
        line.setLayoutParams(lparams);
        return line;
    }

    /**
     * Inflates a digit cell the same size as the reference cell and places it whole cells away
     * from it. For a 40 x 60 reference, a horizontal offset of -1 and a vertical offset of 2 move
     * it 40 left and 120 down. The visibility value is applied before the cell is added.
     */
    public static MatkaTextView matematickaBiljeznicaTextView(MatkaTextView relativeTextView,
                                                              int verticalOffsetInNumbers,
                                                              int horizontalOffsetInNumbers,
                                                              String textToPut,
                                                              RelativeLayout relativeHolder,
                                                              int visibility) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeTextView.getLayoutParams();
        int textViewWidth = relativeTextView.getWidth();
        int textViewHeight = relativeTextView.getHeight();
        int marginOld = params.leftMargin;
        int topOld = params.topMargin;

        LayoutInflater inflater = (LayoutInflater) relativeHolder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MatkaTextView newView = (MatkaTextView) inflater.inflate(R.layout.number, null);

        newView.setText(textToPut);
        newView.setVisibility(visibility);

        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(relativeTextView.getLayoutParams());
        lparams.leftMargin = marginOld;
        lparams.topMargin = topOld;

        lparams.leftMargin += horizontalOffsetInNumbers * textViewWidth;
        lparams.topMargin += verticalOffsetInNumbers * textViewHeight;

        lparams.width = textViewWidth;
        lparams.height = textViewHeight;

        relativeHolder.addView(newView);
        newView.setLayoutParams(lparams);

        return newView;
    }


    /**
     * Like matematickaBiljeznicaTextView, but the offsets are floats and each step is one cell
     * plus padding. The text size is applied in pixels.
     */
    public static TextView tablicaTextView(TextView relativeTextView,
                                           float verticalOffsetInNumbers,
                                           float horizontalOffsetInNumbers,
                                           String textToPut,
                                           RelativeLayout relativeHolder,
                                           int padding,
                                           float textSize,
                                           int visibility) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeTextView.getLayoutParams();
        int textViewWidth = relativeTextView.getWidth();
        int textViewHeight = relativeTextView.getHeight();
        int marginOld = params.leftMargin;
        int topOld = params.topMargin;

        LayoutInflater inflater = (LayoutInflater) relativeHolder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView newView = (TextView) inflater.inflate(R.layout.number_multiplication_table, null);

        newView.setText(textToPut);
        newView.setVisibility(visibility);

        newView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(relativeTextView.getLayoutParams());
        lparams.leftMargin = marginOld;
        lparams.topMargin = topOld;

        // The compound assignment drops the fraction of the float product. For width 50 and
        // padding 10, an offset of 1.5 adds 90, and an offset of 0.25 adds 15.
        lparams.leftMargin += horizontalOffsetInNumbers * (textViewWidth + padding);
        lparams.topMargin += verticalOffsetInNumbers * (padding + textViewHeight);

        lparams.width = textViewWidth;
        lparams.height = textViewHeight;

        relativeHolder.addView(newView);
        newView.setLayoutParams(lparams);

        return newView;
    }

    /**
     * Builds a color animation ending at the default color, blended by ArgbEvaluator. The start
     * color is captured when it is built, not when it starts. With shouldHighlight off, both ends
     * are the default color, so it only resets the color.
     */
    public static Animator prepareHighlightOutAnimator(MatkaTextView targetTextView) {


        int currColor = targetTextView.getCurrentTextColor();
        final ValueAnimator textColorAnimator = ValueAnimator.ofInt(shouldHighlight ? currColor : DEFAULT_TEXT_COLOR, DEFAULT_TEXT_COLOR); //the target color
        textColorAnimator.setEvaluator(new ArgbEvaluator());

        textColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                targetTextView.setTextColor((Integer) animator.getAnimatedValue());
            }
        });
        return textColorAnimator;
    }

    public static Animator prepareHighlightInAnimator(MatkaTextView targetTextView) {
        // With shouldHighlight on, it goes from the current color to the highlight color;
        // otherwise the target is the default color.
        final ValueAnimator inAnimator = ValueAnimator.ofInt(targetTextView.getCurrentTextColor(), shouldHighlight ? HIGHLIGHTED_TEXT_COLOR : DEFAULT_TEXT_COLOR);
        inAnimator.setEvaluator(new ArgbEvaluator());
        inAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The flag is checked on each frame, so turning highlighting off mid-animation
                // stops further color writes and leaves the current color as it is.
                if (shouldHighlight) {
                    targetTextView.setTextColor(((Integer) animator.getAnimatedValue()));
                }
            }
        });
        return inAnimator;
    }


    /**
     * Forces the view to full opacity as soon as it is built, so the fade always starts at
     * MAX_ALPHA whatever the view showed before.
     */
    public static Animator prepareFadeOutAnimator(MatkaTextView targetTextView) {
        targetTextView.setAlpha(MAX_ALPHA);
        final ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(targetTextView.getAlpha(), MIN_ALPHA);

        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                targetTextView.setAlpha((float) animator.getAnimatedValue());
            }
        });
        return fadeOutAnimator;
    }

    public static Animator prepareFadeInAnimator(TextView targetTextView) {
        // Hides the view as soon as it is built, so it stays invisible until this animator runs.
        targetTextView.setAlpha(MIN_ALPHA);
        final ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(targetTextView.getAlpha(), MAX_ALPHA);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                targetTextView.setAlpha((float) animator.getAnimatedValue());
            }
        });
        return fadeInAnimator;
    }

    /**
     * Moves the view at once, with no animation, to the reference's top margin plus whole cell
     * heights. Only the top margin changes, and the left position is kept.
     */
    public static void instantVerticalMove(MatkaTextView relativeTextView,
                                           MatkaTextView moveThis,
                                           int verticalOffsetInNumbers
    ) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeTextView.getLayoutParams();
        int textViewHeight = relativeTextView.getHeight();
        int baseTopMargin = params.topMargin;

        int destinationTopMargin = baseTopMargin + textViewHeight * verticalOffsetInNumbers;
        RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) moveThis.getLayoutParams();
        labelParams.topMargin = destinationTopMargin;
        moveThis.setLayoutParams(labelParams);
        moveThis.requestLayout();
    }

    /**
     * Sets the view's left margin at once to the reference's left margin plus whole cell widths.
     * Only the left margin changes, with no animation.
     */
    public static void instantHorizontalAnimator(MatkaTextView relativeTextView,
                                                 MatkaTextView moveThis,
                                                 int horizontalOffsetInNumbers
    ) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeTextView.getLayoutParams();
        int textViewWidth = relativeTextView.getWidth();
        int marginStart = params.leftMargin;

        int destinationMargin = marginStart + textViewWidth * horizontalOffsetInNumbers;
        RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) moveThis.getLayoutParams();
        labelParams.leftMargin = destinationMargin;
        moveThis.setLayoutParams(labelParams);
        moveThis.requestLayout();
    }


    /**
     * Animates the target's top margin from its value when the animator is built to a row measured
     * from the reference. Any margin change made between building and starting is overwritten at
     * the first frame.
     */
    public static Animator prepareVerticalAnimator(MatkaTextView relativeTextView,
                                                   final MatkaTextView targetView,
                                                   int verticalOffsetInNumbers
    ) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeTextView.getLayoutParams();
        int textViewHeight = relativeTextView.getHeight();
        int baseTopMargin = params.topMargin;

        int destinationTopMargin = baseTopMargin + textViewHeight * verticalOffsetInNumbers;


        final ValueAnimator downAnimator = ValueAnimator.ofInt(((RelativeLayout.LayoutParams) targetView.getLayoutParams()).topMargin, destinationTopMargin);
        downAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The params are re-read and set again on each frame so the new margin triggers a
                // new layout pass.
                RelativeLayout.LayoutParams moveThisParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
                moveThisParams.topMargin = (Integer) animator.getAnimatedValue();
                targetView.setLayoutParams(moveThisParams);

            }
        });

        return downAnimator;
    }

    /**
     * Animates the target's left margin from its current value to the reference's left margin plus
     * whole cell widths. For a reference at 100 with width 40, an offset of 3 ends at 220.
     */
    public static Animator prepareHorizontalAnimator(MatkaTextView relativeTextView,
                                                     final MatkaTextView targetView,
                                                     int horizontalOffsetInNumbers
    ) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeTextView.getLayoutParams();
        int textViewWidth = relativeTextView.getWidth();
        int startMargin = params.leftMargin;

        int destinationMargin = startMargin + textViewWidth * horizontalOffsetInNumbers;


        final ValueAnimator animator = ValueAnimator.ofInt(((RelativeLayout.LayoutParams) targetView.getLayoutParams()).leftMargin, destinationMargin);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                RelativeLayout.LayoutParams moveThisParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
                moveThisParams.leftMargin = (Integer) animator.getAnimatedValue();
                targetView.setLayoutParams(moveThisParams);

            }
        });

        return animator;
    }



    /**
     * Inflates a new view from the given layout and copies the original's margins, layout rules,
     * highlight settings, padding and text. It then adds the copy to the original's parent, so the
     * original must already be attached to a ViewGroup.
     */
    public static MatkaTextView createClone(MatkaTextView moveThisTextView, ViewGroup shouldHide, int layout) {
        ViewGroup.LayoutParams layoutParams = moveThisTextView.getLayoutParams();

        // Only RelativeLayout params carry the margins and rules copied below, so any other kind
        // of params is rejected with IllegalArgumentException.
        if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
            throw new IllegalArgumentException("If you want to clone a MatkaTextView object, you must use a RelativeLayout.LayoutParams");
        }
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;

        RelativeLayout.LayoutParams cloneParams = new RelativeLayout.LayoutParams(layoutParams);
        cloneParams.setMargins(relativeParams.leftMargin, relativeParams.topMargin, relativeParams.rightMargin, relativeParams.bottomMargin);
        int[] verbs = relativeParams.getRules();
        // getRules is indexed by verb, so re-adding each entry with its own index copies every
        // anchor and alignment rule, including unset ones stored as 0.
        for (int verb = 0; verb < verbs.length; verb++) {
            cloneParams.addRule(verb, verbs[verb]);
        }

        LayoutInflater inflater = (LayoutInflater) moveThisTextView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MatkaTextView cloneView = (MatkaTextView) inflater.inflate(layout, null);

        ((ViewGroup)moveThisTextView.getParent()).addView(cloneView);

        // The highlight settings are copied after the clone is added to the parent and before its
        // position is set.
        cloneView.setTextToHighlight(moveThisTextView.getTextToHighlight());
        cloneView.setHighlightColor(moveThisTextView.getHighlightColor());
        cloneView.setPositionToHighlight(moveThisTextView.getPositionToHighlight(), moveThisTextView.getRightToLeftCounting());

        cloneView.setLayoutParams(cloneParams);
        cloneView.setPadding(moveThisTextView.getPaddingLeft(), moveThisTextView.getPaddingTop(), moveThisTextView.getPaddingRight(), moveThisTextView.getPaddingBottom());
        cloneView.setText(moveThisTextView.getText());
        return cloneView;
    }

    public static void setVisibility(List<MatkaTextView> alterThese, int visibility) {
        for (MatkaTextView view : alterThese) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Sets the color directly for every view, with no animation and without checking
     * shouldHighlight.
     */
    public static void setHighlightDigits(Collection<MatkaTextView> views, boolean value) {
        for (MatkaTextView view : views) {
            if (value) {
                view.setTextColor(HIGHLIGHTED_TEXT_COLOR);
            } else {
                view.setTextColor(DEFAULT_TEXT_COLOR);
            }
        }
    }


    /**
     * Returns how many whole base-cell heights the falling view sits above the base view. Integer
     * division truncates toward zero: for tops 300 and 180 with height 60 it gives 2, and a
     * difference of 90 gives 1. A negative result means the falling view is below.
     */
    public static int getVerticalPositionOffset(MatkaTextView base, MatkaTextView falling) {
        RelativeLayout.LayoutParams fallingParams = (RelativeLayout.LayoutParams) falling.getLayoutParams();
        RelativeLayout.LayoutParams baseParams = (RelativeLayout.LayoutParams) base.getLayoutParams();
        int viewHeight = base.getHeight();
        int offset;

        int diff = baseParams.topMargin - fallingParams.topMargin;
        // The height is 0 before the base view is laid out, so that case returns 0 instead of
        // throwing ArithmeticException.
        if (viewHeight != 0) {
            offset = diff / viewHeight;
        } else {
            Log.w(TAG, "Attempt to divide by zero when calculating vertical position offset, returning 0");
            offset = 0;
        }

        return offset;
    }

}
