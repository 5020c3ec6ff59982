package action;

/**
 * What a tap on a report picture cell asks for.
 */
public enum PicAction {
    TAKE_PIC,
    ADD_PIC,
    VIEW_PIC,
    REMOVE_PIC
}
