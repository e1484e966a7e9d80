/*
 * Subclass of ComRequest that adds nothing of its own; its body is empty.
 */
package com.belnovan.action;

public class CommRequest extends ComRequest {

	
}
