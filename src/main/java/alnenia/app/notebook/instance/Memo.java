/*
 * Plain holder for one memo: an id, a title, the body text, and creation and modification times
 * stored as longs, exposed through getters and setters.
 */
package alnenia.app.notebook.instance;

public class Memo {
	private long id;
	private String title;
	private String memo;
	private long createdDate;
	private long modifiedDate;

	/**
	 * The id is not a parameter here, so it stays 0 until setId is called.
	 */
	public Memo(String title, String memo, long createdDate, long modifiedDate) {
		super();
		this.title = title;
		this.memo = memo;
		this.createdDate = createdDate;
		this.modifiedDate = modifiedDate;
	}

	public Memo() {
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public long getId() {
		return id;
	}

	public String getMemo() {
		return memo;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public String getTitle() {
		return title;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Produces a single debugging line such as "_id=3 title=a memo=b c_d=10 m_d=20".
		return "_id=" + id + " title=" + title + " memo=" + memo + " c_d="
				+ createdDate + " m_d=" + modifiedDate;
	}
}
