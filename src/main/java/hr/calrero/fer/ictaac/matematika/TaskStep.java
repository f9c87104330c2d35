package hr.calrero.fer.ictaac.matematika;

/**
 * One step of a task: an operation on two numbers whose result the user must enter, with the
 * command that tells the fragment how to draw it.
 */
public class TaskStep extends Task {

	private TaskCommand taskCommand = TaskCommand.DEFAULT;

	public TaskStep(int firstNumber, int secondNumber, int result, TaskType taskType) {
		super(firstNumber, secondNumber, result, taskType);
	}

	public TaskType getType() {
		return getTaskType();
	}

	public TaskCommand getTaskCommand() {
		return taskCommand;
	}

	public void setTaskCommand(TaskCommand taskCommand) {
		this.taskCommand = taskCommand;
	}

	@Override
	public String toString() {
		return "TaskStep{taskCommand=" + taskCommand + "}" + super.toString();
	}
}
