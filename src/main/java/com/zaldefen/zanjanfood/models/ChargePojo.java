/*
 * Empty model; any JSON bound to it fills no fields.
 */
package com.zaldefen.zanjanfood.models;

public class ChargePojo {
}
