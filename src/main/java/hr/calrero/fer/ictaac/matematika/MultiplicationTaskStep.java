/*
 * Task step whose type is always multiplication; the three numbers pass straight to TaskStep.
 */
package hr.calrero.fer.ictaac.matematika;

public class MultiplicationTaskStep extends TaskStep {

    public MultiplicationTaskStep(int top, int bottom, int result) {
        super(top, bottom, result, TaskType.MULTIPLICATION);
    }
}
