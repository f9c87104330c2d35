/*
 * One column of a written subtraction: the top digit (plus 10 if it borrowed), the bottom digit
 * and the result. Overflow is the borrow taken in from the right, which pseudoCode sets to 0 or 1.
 */
package hr.calrero.fer.ictaac.matematika;

public class SubtractionTaskStep extends TaskStep {

	private int overflow;

	public SubtractionTaskStep(int firstNumber, int secondNumber, int overflow, int result) {
		super(firstNumber, secondNumber, result, TaskType.SUBTRACTION);
		this.overflow = overflow;
	}

	public int getOverflow() {
		return overflow;
	}

	@Override
	public String toString() {
		return "SubtractionTaskStep{" + "overflow=" + overflow + "}" + super.toString();
	}

}
