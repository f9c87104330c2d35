/*
 * Control signals for touch, numpad, GOD_MODE and a finished task.
 */
package hr.calrero.fer.ictaac.matematika;

public enum Command {

    DISABLE_TOUCH,
    ENABLE_TOUCH,
    CLEAR_NUMPAD_DISPLAY,
    ENABLE_GOD_MODE,
    DISABLE_NUMPAD,
    ENABLE_NUMPAD,
    DISABLE_GOD_MODE,
    FINISHED_TASK,
}
