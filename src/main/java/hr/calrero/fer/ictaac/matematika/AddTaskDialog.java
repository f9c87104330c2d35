package hr.calrero.fer.ictaac.matematika;

/**
 * Receives a request for a new task bounded by leftBoundary and rightBoundary.
 */
public interface AddTaskDialog {

    void requestTask(int leftBoundary, int rightBoundary);


}
