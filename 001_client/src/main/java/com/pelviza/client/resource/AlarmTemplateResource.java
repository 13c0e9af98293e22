package com.pelviza.client.resource;

import com.pelviza.client.ConfigureXStream;
import com.thoughtworks.xstream.XStream;

/**
 * Alarm Template Resource class.
 * 
 *
 */
public class AlarmTemplateResource {

	/**
	 * A template supplies the scope options and rules that alarms built from it use.
	 */
	private Integer almtId;
	
	private String almtName;
	
	private String almtDescription;
	
	private Integer grpId;
	
	private String almtTopic;
	
	/**
	 * Uses the same AlarmScopes type as an alarm's scope configuration, so the XML mapping must
	 * match in both classes.
	 */
	private AlarmScopes almtScopeOptions;
	
	private AlarmRules almtRules;
	
	private String almtResourceList;
	
	private Boolean almtInternal;


    /**
     * returns the almtId
     *
     * @return the almtId
     */
	public Integer getAlmtId() {
		return almtId;
	}

    /**
     * sets the almtId
     *
     * @param almtId value to set 
     */
	public void setAlmtId(Integer almtId) {
		this.almtId = almtId;
	}

    /**
     * returns the almtName
     *
     * @return the almtName
     */
	public String getAlmtName() {
		return almtName;
	}

    /**
     * sets the almtName
     *
     * @param almtName value to set 
     */
	public void setAlmtName(String almtName) {
		this.almtName = almtName;
	}

    /**
     * returns the almtDescription
     *
     * @return the almtDescription
     */
	public String getAlmtDescription() {
		return almtDescription;
	}

    /**
     * sets the almtDescription
     *
     * @param almtDescription value to set 
     */
	public void setAlmtDescription(String almtDescription) {
		this.almtDescription = almtDescription;
	}

    /**
     * returns the grpId
     *
     * @return the grpId
     */
	public int getGrpId() {
		return grpId == null ? 0 : grpId;
	}

    /**
     * sets the grpId
     *
     * @param grpId value to set 
     */
	public void setGrpId(int grpId) {
		this.grpId = grpId;
	}
	
    /**
     * returns the almtTopic
     *
     * @return the almtTopic
     */
	public String getAlmtTopic() {
		return almtTopic;
	}


    /**
     * sets the almtTopic
     *
     * @param almtTopic value to set 
     */
	public void setAlmtTopic(String almtTopic) {
		this.almtTopic = almtTopic;
	}

    /**
     * returns the almtScopeOptions
     *
     * @return the almtScopeOptions
     */
	public AlarmScopes getAlmtScopeOptions() {
		return almtScopeOptions;
	}

    /**
     * sets the almtScopeOptions
     *
     * @param almtScopeOptions value to set 
     */
	public void setAlmtScopeOptions(AlarmScopes almtScopeOptions) {
		this.almtScopeOptions = almtScopeOptions;
	}

    /**
     * returns the almtRules
     *
     * @return the almtRules
     */
	public AlarmRules getAlmtRules() {
		return almtRules;
	}

    /**
     * sets the almtRules
     *
     * @param almtRules value to set 
     */
	public void setAlmtRules(AlarmRules almtRules) {
		this.almtRules = almtRules;
	}

    /**
     * returns the almtResourceList
     *
     * @return the almtResourceList
     */
	public String getAlmtResourceList() {
		return almtResourceList;
	}

    /**
     * sets the almtResourceList
     *
     * @param almtResourceList value to set 
     */
	public void setAlmtResourceList(String almtResourceList) {
		this.almtResourceList = almtResourceList;
	}
	
	/**
	 * Boxed, so null means the value was never set.
	 */
	public Boolean getAlmtInternal() {
		return almtInternal;
	}

	public void setAlmtInternal(Boolean almtInternal) {
		this.almtInternal = almtInternal;
	}
	
	/**
	 * Unlike the alarm mapping, FireRule annotations are processed here, and only rule definitions
	 * get an implicit Variable collection.
	 */
	@ConfigureXStream
	public static void alias(XStream xstream) {
		xstream.processAnnotations(AlarmScopes.ScopingOptions.class);
		xstream.processAnnotations(AlarmScopes.class);
		xstream.processAnnotations(AlarmRules.class);
		xstream.processAnnotations(AlarmRules.FireRule.class);
		xstream.processAnnotations(AlarmRules.Value.class);
		xstream.processAnnotations(AlarmRules.Variable.class);
		// Scope elements are collected inline into "scopes" with no wrapper element.
		xstream.addImplicitCollection(AlarmScopes.ScopingOptions.class, "scopes", "Scope", AlarmScopes.Scope.class);
		xstream.addImplicitCollection(AlarmRules.RulesDefinition.class, "variables", "Variable", AlarmRules.Variable.class);

	}
	
	/**
	 * almtInternal is not part of this text.
	 */
	@Override
	public String toString() {
		return "RawAlarmTemplate [almtId=" + almtId + ", almtName=" + almtName + ", almtDescription=" + almtDescription
				+ ", grpId=" + grpId + ", almtTopic=" + almtTopic + ", almtScopeOptions=" + almtScopeOptions
				+ ", almtRules=" + almtRules + ", almtResourceList=" + almtResourceList + "]";
	}
	
}
