/*
 * Holds a two-operand arithmetic task: first number, second number, result and task type, all set
 * at construction. The numbers and result have setters and can change afterwards, but the type
 * stays fixed; toString lists all four for logging.
 */
package hr.calrero.fer.ictaac.matematika;

public class Task {

	private int firstNumber;
	private int secondNumber;
	private int result;
	private TaskType taskType;

	public Task(int firstNumber, int secondNumber, int result, TaskType taskType) {
		this.firstNumber = firstNumber;
		this.secondNumber = secondNumber;
		this.result = result;
		this.taskType = taskType;
	}

	public void setFirstNumber(int firstNumber) {
		this.firstNumber = firstNumber;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setSecondNumber(int secondNumber) {
		this.secondNumber = secondNumber;
	}

	public int getFirstNumber() {
		return firstNumber;
	}

	public int getResult() {
		return result;
	}

	public int getSecondNumber() {
		return secondNumber;
	}

	public TaskType getTaskType() {
		return taskType;
	}

	@Override
	public String toString() {
		return "Task{" +
				"firstNumber=" + firstNumber +
				", secondNumber=" + secondNumber +
				", result=" + result +
				", taskType=" + taskType +
				'}';
	}

}
