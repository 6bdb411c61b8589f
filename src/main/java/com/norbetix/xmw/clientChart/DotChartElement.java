/*
 * Declares DotChartElement, a public class with no fields or methods.
 */
package com.norbetix.xmw.clientChart;

public class DotChartElement {

}
