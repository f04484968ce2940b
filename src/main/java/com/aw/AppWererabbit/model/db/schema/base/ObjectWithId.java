package com.aw.AppWererabbit.model.db.schema.base;

/**
 * A row object with the _id of its table; null until it is stored.
 */
public abstract class ObjectWithId {
	private Long mId;

	public Long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}
}
