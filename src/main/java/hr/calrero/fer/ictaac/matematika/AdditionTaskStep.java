/*
 * Holds one column of an addition: the two digits, their raw sum and the carry coming in from the
 * column to the right, which toString prints before the base step's fields.
 */
package hr.calrero.fer.ictaac.matematika;

public class AdditionTaskStep extends TaskStep {
    private int overflow;

    public AdditionTaskStep(int firstNumber, int secondNumber, int overflow, int result) {
        super(firstNumber, secondNumber, result, TaskType.ADDITION);
        this.overflow = overflow;
    }

    public int getOverflow() {
        return overflow;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdditionTaskStep{");
        sb.append("overflow=").append(overflow);
        sb.append('}');
        sb.append(super.toString());
        return sb.toString();
    }
}
