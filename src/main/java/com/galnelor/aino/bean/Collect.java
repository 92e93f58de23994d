/*
 * Collection entry holding an id and a name; two entries are equal exactly when their collectId
 * values match, whatever the name.
 */
package com.galnelor.aino.bean;

public class Collect {
	public String collectId;
	public String collectName;

	@Override
	public boolean equals(Object other) {
		if(this == other){
			return true;
		}
		if(other == null || this.getClass() != other.getClass()){
			return false;
		}
		Collect collect = (Collect) other;

		return this.collectId.equals(collect.collectId);
	}
}
