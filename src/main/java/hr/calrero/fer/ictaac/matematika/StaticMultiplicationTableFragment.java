/*
 * Shows a fixed 10 by 10 multiplication table as square tiles sized from the screen, with a row
 * and a column of number headers. onCreateView sizes the tiles, reads the diagonal-highlight
 * preference and posts initialUIDraw, which rebuilds every tile. A header click keeps at most one
 * horizontal and one vertical number selected in red, and once both are set the matching product
 * tile also turns red through mHorizontalLegoIndexer. The GameEngine task and animation methods
 * return placeholders or empty values, and a preference change rereads the setting and redraws the
 * whole grid.
 */
package hr.calrero.fer.ictaac.matematika;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class StaticMultiplicationTableFragment extends Fragment implements GameEngine, SharedPreferences.OnSharedPreferenceChangeListener{

    public static final String TAG = StaticMultiplicationTableFragment.class.getSimpleName();

    /**
     * MIN_NO to MAX_NO bounds every loop in initialUIDraw, giving ten headers per side and 100
     * product tiles.
     */
    public static final int MIN_NO = 1;
    /** Max width and height for the table, should match the table in the layout*/
    public static final int MAX_NO = 10;


    //game size, in legos
    /** Length of a table. */
    public static final int TABLE_LENGTH = 11;

    /**
     * Every tile added to mMathNotebook by initialUIDraw, kept so that a redraw can remove all of
     * them first.
     */
    private List<TextView> legos = new ArrayList<>();

    /**
     * Keyed by horizontal header value j; the list holds that header's ten product tiles in order
     * of i from 1 to 10, so index i-1 holds j*i.
     */
    private HashMap<Integer, List<TextView>> mHorizontalLegoIndexer = new HashMap<Integer, List<TextView>>();

    /**How many spots we need in the animation table*/
    public static final int NEEDED_PLACES = 13;

    public static final int TABLE_HORIZONTAL_START = 1;
    public static final int TABLE_VERTICAL_START = 1;

    public static final int TABLE_GREEN_HORIZONTAL_START = 1;
    public static final int TABLE_GREEN_VERTICAL_START = 1;


    public static final int NO_MARGIN = 0;

    /**
     * Set by the view binder; its size becomes the tile size, and every tile is built relative to
     * it.
     */
    TextView mAnchor;
    RelativeLayout mMathNotebook;


    /**
     * Set in onAttach and cleared in onDetach; receives the numpad and touch commands.
     */
    protected MatkaPatkaMiddlewareFragment.OnFragmentInteractionListener mListener;

    List<TextView> mGreens = new ArrayList<>();
    private List<TextView> mBlacks = new ArrayList<>();

    /**
     * Side of one square tile in pixels; mLegoMargin is one TABLE_LENGTH-th of it.
     */
    int mPerLegoWidth;
    int mLegoMargin;

    private float mPerLegoTextSize;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching throws, so later
        // mListener calls can rely on it being set while attached.
        if (context instanceof MatkaPatkaMiddlewareFragment.OnFragmentInteractionListener) {
            mListener = (MatkaPatkaMiddlewareFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * The product tile and the two header tiles currently shown in red; null when nothing is
     * selected.
     */
    private TextView mCurrentResultLego;
    private TextView mCurrentHorizontalLego;
    private TextView mCurrentVerticalLego;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multiplication_table, container, false);
        ButterKnife.bind(this, view);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // The shorter screen side is split into NEEDED_PLACES slots for 11 tiles per side; for
        // 1080x1920 a tile is 1080/13 = 83 px and the margin 83/11 = 7 px.
        int legoSize = (width > height ? height : width) / NEEDED_PLACES;
        mPerLegoWidth = legoSize;
        mLegoMargin = legoSize / TABLE_LENGTH;

        Log.d(TAG, "Lego size:" + mPerLegoWidth);

        // Must follow ButterKnife.bind, which sets the preference key and default this reads.
        populateSpecificInitialPreferences();

        mAnchor.getLayoutParams().width = legoSize;
        mAnchor.getLayoutParams().height = legoSize;
        mAnchor.requestLayout();

        // Drawing is posted to the anchor's queue, so it runs after this method has returned the
        // view and the anchor's new size has been requested.
        mAnchor.post(new Runnable() {
            @Override
            public void run() {
                Task task = generateNewAssigment();
                Log.d(TAG, "Initial task:" + task);
                initialUIDraw();
                mListener.onFragmentInteraction(Command.DISABLE_NUMPAD);
            }
        });
        // The numpad is disabled at once and again after the deferred draw.
        mListener.onFragmentInteraction(Command.DISABLE_NUMPAD);
        return view;
    }

    /**
     * Detaching and reattaching makes the fragment manager destroy and rebuild the view, which
     * runs onCreateView and the posted redraw again.
     */
    public void refreshFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.detach(this).attach(this).commit();
    }

    @Override
    public Task generateNewAssigment() {
        //dummy val for the base constructor
        return new Task(0, 0, 0, TaskType.MULTIPLICATION);
    }

    @Override
    public void initialUIDraw() {
        // Text is sized to fit 60% of a tile; for an 83 px tile that is floor(49.8) = 49 px.
        mPerLegoTextSize = MatkaUtils.recommendTextSize(mAnchor, (int)Math.floor(mPerLegoWidth * 0.6f));
        // Selections are dropped because the tiles they point to are about to be removed.
        mCurrentResultLego = null;
        mCurrentHorizontalLego = null;
        mCurrentVerticalLego = null;
        // Removing the previous tiles lets this run again after a preference change without
        // stacking a second grid over the first.
        if (!legos.isEmpty()) {
            for (TextView lego : legos) {
                mMathNotebook.removeView(lego);
            }
        }
        legos.clear();
        if (!mHorizontalLegoIndexer.isEmpty()) {
            mHorizontalLegoIndexer.clear();
        }

        Log.d(TAG, "Horizontal buttons, mAnchor:" + mAnchor);
        //first, generate the horizontal buttons
        for (int i = MIN_NO; i <= MAX_NO; i++) {
            mHorizontalLegoIndexer.put(i, new ArrayList<TextView>());
            // Horizontal header i sits at position (1, i+1), matching the second position of the
            // product tiles it indexes.
            final TextView button = MatkaUtils.tablicaTextView(mAnchor, 1, i+1, "" + i,
                    mMathNotebook, NO_MARGIN, mPerLegoTextSize, View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView horizontalButton = (TextView)view;
                    // Any header click first returns the shown product tile to black, since the
                    // selection is about to change.
                    if(mCurrentResultLego != null) {
                        mCurrentResultLego.setTextColor(Color.BLACK);
                        mCurrentResultLego = null;
                    }
                    if(mCurrentHorizontalLego != null) {
                        mCurrentHorizontalLego.setTextColor(Color.BLACK);
                        // If user presses the same button, unhighlight horizontal button
                        if (mCurrentHorizontalLego.equals(view)) {
                            mCurrentHorizontalLego = null;
                        } else {
                            mCurrentHorizontalLego = horizontalButton;
                            mCurrentHorizontalLego.setTextColor(Color.RED);
                        }
                    }
                    else {
                        mCurrentHorizontalLego = horizontalButton;
                        mCurrentHorizontalLego.setTextColor(Color.RED);
                    }
                    optionallyHighlightResultNumber();
                }
            });
            yellowify(button, false);
            legos.add(button);
        }
        Log.d(TAG, "Vertical buttons, mAnchor:" + mAnchor);
        //then, the vertical buttons
        for (int i = MIN_NO; i <= MAX_NO; i++) {
            // Vertical header i sits at (i+1, 1), mirroring the horizontal headers along the first
            // position.
            TextView button = MatkaUtils.tablicaTextView(mAnchor, i+1, 1, "" + i,
                    mMathNotebook, NO_MARGIN, mPerLegoTextSize, View.VISIBLE);
            yellowify(button, false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView verticalButton = (TextView)view;
                    if(mCurrentResultLego != null) {
                        mCurrentResultLego.setTextColor(Color.BLACK);
                        mCurrentResultLego = null;
                    }

                    if(mCurrentVerticalLego != null) {
                        mCurrentVerticalLego.setTextColor(Color.BLACK);
                        // If user presses the same button, unhighlight vertical button
                        if (mCurrentVerticalLego.equals(view)) {
                            mCurrentVerticalLego = null;
                        } else {
                            mCurrentVerticalLego = verticalButton;
                            mCurrentVerticalLego.setTextColor(Color.RED);
                        }
                    }
                    else {
                        mCurrentVerticalLego = verticalButton;
                        mCurrentVerticalLego.setTextColor(Color.RED);
                    }
                    optionallyHighlightResultNumber();
                }
            });
            legos.add(button);
        }
        //then, the table
        Log.d(TAG, "Table numbers");
        for (int i = MIN_NO; i <= MAX_NO; i++) {
            for (int j = MIN_NO; j <= MAX_NO; j++) {
                // The tile at (i+1, j+1) shows j*i; the diagonal, where j equals i, gets a
                // bordered amber box when the highlight setting is on.
                int product = j * i;
                TextView button = MatkaUtils.tablicaTextView(mAnchor, i+1, j+1, "" + product, mMathNotebook, NO_MARGIN, mPerLegoTextSize, View.VISIBLE);
                if (mHighlightDiagonalValue && j == i ) {
                    yellowify(button, true);
                } else {
                    whitefyLego(button);
                }
                legos.add(button);
                // Filed under j, so each list grows in order of i and its index i-1 holds the
                // product with i.
                mHorizontalLegoIndexer.get(j).add(button);
            }
        }
    }

    /**
     * Turns the previous product tile black, then, only when both headers are selected, finds and
     * reds the tile at their crossing; with horizontal 3 and vertical 4, hIndex is 3 and vIndex 3,
     * so list 3 element 3 is the tile for i = 4, showing 12.
     */
    private void optionallyHighlightResultNumber()
    {
        if(mCurrentResultLego != null) {
            mCurrentResultLego.setTextColor(Color.BLACK);
        }
        if(mCurrentHorizontalLego != null && mCurrentVerticalLego != null) {
            // The horizontal value is a map key from 1 to 10, while the vertical value becomes a
            // zero-based list index, hence the minus one.
            int hIndex = Integer.parseInt(mCurrentHorizontalLego.getText().toString());
            int vIndex = Integer.parseInt(mCurrentVerticalLego.getText().toString()) - 1;
            mCurrentResultLego = mHorizontalLegoIndexer.get(hIndex).get(vIndex);
            mCurrentResultLego.setTextColor(Color.RED);
        }
    }


    @Override
    public void makeStep() {
        // Staticni fragment ne može nikakav assigment rjesavat
        return;


    }

    /**
     * modulo chooses the amber box with a border, used for diagonal tiles, over the borderless one
     * used for headers.
     */
    private void yellowify (TextView lego, boolean modulo) {
        lego.setTextColor(Color.BLACK);
        int drawableId = modulo ? R.drawable.box_amber_sharp_border : R.drawable.box_amber_sharp_no_border;
        lego.setBackgroundResource(drawableId);
    }

    /**
     * Also resets the typeface to the default, unlike yellowify.
     */
    private void whitefyLego(TextView lego) {
        lego.setTextColor(Color.BLACK);
        lego.setBackgroundResource(R.drawable.box_white_sharp);
        lego.setTypeface(Typeface.DEFAULT);
    }


    private boolean isReadyToAnimateStepSolution() {
        return mCurrentHorizontalLego != null && mCurrentVerticalLego != null;
    }

    @Override
    public Queue<TaskStep> pseudoCode() {
        return new LinkedList<>();
    }

    @Override
    public AnimatorSet generateCurrentTaskViews() {
        return new AnimatorSet();
    }

    @Override
    public AnimatorSet animateVictory() {
        return new AnimatorSet();
    }

    @Override
    public AnimatorSet animateStepPreparation() {
        return new AnimatorSet();
    }

    @Override
    public AnimatorSet animateStepSolution() {
        return new AnimatorSet();
    }

    @Override
    public void afterAnimationStepSolution() {
        mCurrentHorizontalLego = null;
        mCurrentVerticalLego = null;
        mListener.onFragmentInteraction(Command.ENABLE_TOUCH);
    }

    public static StaticMultiplicationTableFragment newInstance() {
        return new StaticMultiplicationTableFragment();
    }

    public StaticMultiplicationTableFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Variables for shared preferences
    boolean mHighlightDiagonalDefaultValue;
    String mHighlightDiagonalKey;
    boolean mHighlightDiagonalValue;

    @Override
    public void populateSpecificInitialPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(getContext());

        mHighlightDiagonalValue = sharedPreferences.getBoolean(mHighlightDiagonalKey,  mHighlightDiagonalDefaultValue);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        mHighlightDiagonalValue = sharedPreferences.getBoolean(mHighlightDiagonalKey,  mHighlightDiagonalDefaultValue);
        initialUIDraw();
    }
}
