/*
 * Four sound kinds, identified by name only, with no data attached.
 */
package hr.calrero.fer.ictaac.matematika;

public enum SoundType {
    YES, NO, WHOOSH, COMPLETE
}
