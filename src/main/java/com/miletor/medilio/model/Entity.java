/*
 * Base for stored models, where an id of zero marks an object that is not yet saved.
 */
package com.miletor.medilio.model;

public class Entity {

	private int id = 0;

	public void setId(int id) {

		this.id = id;
	}

	@Override
	public boolean equals(Object o) {

		if (o == null) {
			return false;
		}

		if (o == this) {

			return true;
		}

		// An unsaved object equals only itself; saved objects of any subclass match on id alone.
		if (isNew() || !(o instanceof Entity)) {
			return false;
		}

		Entity entity = (Entity) o;

		if (entity.isNew()) {
			return false;
		}

		return this.id == entity.id;
	}

	public int getId() {

		return id;
	}

	public boolean isNew() {

		return this.id == 0;
	}
}
