/*
 * Empty class with no fields or methods; CommRequest extends it.
 */
package com.belnovan.action;

public class ComRequest {

}
