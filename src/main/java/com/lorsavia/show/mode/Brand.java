/*
 * Serializable brand record: a name, a numeric id and a count held as text.
 */
package com.lorsavia.show.mode;

import java.io.Serializable;

public class Brand implements Serializable {

	public String name;
	public int id;
	public String count;

}
