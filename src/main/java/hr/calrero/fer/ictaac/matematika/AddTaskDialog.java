package hr.calrero.fer.ictaac.matematika;

/**
 * Receives a request for a new task on the two numbers the user entered.
 */
public interface AddTaskDialog {

    void requestTask(int firstNumber, int secondNumber);


}
