package hr.calrero.fer.ictaac.matematika;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The notebook's digit cell. Besides its text it keeps which text and which character position are
 * to be highlighted (counted from the right when rightToLeftCounting is set), so a clone made by
 * MatkaUtils.createClone carries the same highlight; the colour is TextView's highlight colour.
 */
public class MatkaTextView extends AppCompatTextView {

    private String textToHighlight;
    private int positionToHighlight = -1;
    private boolean rightToLeftCounting;

    public MatkaTextView(Context context) {
        super(context);
    }

    public MatkaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatkaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getTextToHighlight() {
        return textToHighlight;
    }

    public void setTextToHighlight(String textToHighlight) {
        this.textToHighlight = textToHighlight;
    }

    public int getPositionToHighlight() {
        return positionToHighlight;
    }

    public void setPositionToHighlight(int positionToHighlight, boolean rightToLeftCounting) {
        this.positionToHighlight = positionToHighlight;
        this.rightToLeftCounting = rightToLeftCounting;
    }

    public boolean getRightToLeftCounting() {
        return rightToLeftCounting;
    }
}
