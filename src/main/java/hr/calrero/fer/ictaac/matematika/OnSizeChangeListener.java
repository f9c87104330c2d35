/*
 * Callback for a MatkaTextView whose size changed, with size limits.
 */
package hr.calrero.fer.ictaac.matematika;

interface OnSizeChangeListener {
    void onMatkaTextViewSizeChanged(MatkaTextView matkaTxtView, int allDpAddedSize, int yDpDiff, final int maxAllowedSize, final int minSize);
}
