/*
 * Plain holder for one list row. The screens and adapters fill it through setters, and
 * Manager.takeAction reads it back through getters. Nothing is checked, so a field that was never
 * set stays 0 or null.
 */
package core;

/**
 * One row as the lists show it: a table record, a feed item, a survey entry, a message or the
 * advert row.
 */
public class Dataobject {

	private int recordId;
	private String title;
	/**
	 * What a tap opens. In Active this is the decoded DATA column, or, for a directory (type 99),
	 * the record id as text, because Detail is opened by id.
	 */
	private String data;
	/**
	 * In Active this is the DATA column as stored, still Base64; takeAction passes it as all three
	 * of doAction's a, b and c arguments.
	 */
	private String address;
	private int type;
	private String logo;
	private int directory;
	/**
	 * The code that doAction switches on once takeAction turns it into text; for example 3 opens
	 * Feed and 99 opens Detail. Active sets this field, not type.
	 */
	private int contentType;
	/**
	 * The row's second line. In Active it is getActionMessage's label, or the decoded data when
	 * the type has no label.
	 */
	private String contentDetail;
	private int order;

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setDirectory(int directory) {
		this.directory = directory;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getContentDetail() {
		return contentDetail;
	}

	public void setContentDetail(String contentDetail) {
		this.contentDetail = contentDetail;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
