package hr.calrero.fer.ictaac.matematika;

/**
 * The four written operations a task or a step can be.
 */
public enum TaskType {
    ADDITION, SUBTRACTION, MULTIPLICATION, DIVISION
}
