/*
 * Serializable subtype of Title that adds no fields or behaviour.
 */
package com.cylalix.phtour.barlistph;

import java.io.Serializable;

public class Province extends Title implements Serializable{

	private static final long serialVersionUID = 5106330555513816547L;
	
}
