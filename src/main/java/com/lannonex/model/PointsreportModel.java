/*
 * Declares an empty class with no fields or methods, only the implicit default constructor.
 */
package com.lannonex.model;

public class PointsreportModel {

}
