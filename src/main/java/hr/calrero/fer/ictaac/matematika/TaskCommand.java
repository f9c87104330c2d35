package hr.calrero.fer.ictaac.matematika;

/**
 * Marks a step that the fragments draw in a special way; DEFAULT for every other step.
 */
public enum TaskCommand {
    DEFAULT,
    FINAL_ADDITION_STARTED,
    FINAL_SUBTRACTION_STARTED,
    MULTIPLICATION_LINE_START,
    PREVIOUS_OVERFLOW_ADDITION,
    ADDITION_ADDITION,
    ADDITION_ADDITION_BORDERLINE
}
