/*
 * Enumerates three action kinds, whose declaration order fixes each ordinal() value.
 */
package es.zaltaren.wayfinding.actions;

public enum ActionType {

    ACTION_CENTER_POI,

    ACTION_SELECT_FLOOR,

    ACTION_SELECT_CUSTOM_POI,

}
