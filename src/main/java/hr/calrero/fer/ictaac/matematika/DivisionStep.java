package hr.calrero.fer.ictaac.matematika;

/**
 * Step for representing simple division tasks.
 */
public class DivisionStep extends TaskStep {

    // How many digits to bring down from the top number for the current division step
    private int numbersToPopFromTop;

    /**
     * numbersToPopFromTop is how many trailing digits of firstNumber come down from the top
     * number; pseudoCode always passes at least 1.
     */
    public DivisionStep(int firstNumber, int secondNumber, int result, int numbersToPopFromTop) {
        super(firstNumber, secondNumber, result, TaskType.DIVISION);
        this.numbersToPopFromTop = numbersToPopFromTop;
    }

    public int getNumbersToPopFromTop() {
        return numbersToPopFromTop;
    }

}
