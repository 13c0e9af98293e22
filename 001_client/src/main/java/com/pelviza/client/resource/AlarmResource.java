package com.pelviza.client.resource;

import com.pelviza.client.ConfigureXStream;
import com.thoughtworks.xstream.XStream;

/**
 * Alarm Resource class.
 * 
 *
 */
public class AlarmResource {

	/**
	 * Fields are boxed, so any of them may be null until set or deserialized.
	 */
	private Integer almId;
	
	private Integer almtId;
	
	private Integer grpId;
	
	private Integer cstId;
	
	private String almName;
	
	private String almDescription;
	
	private Boolean almEnabled;
	
	private Short almPriority;
	
	private AlarmScopes almScopeConfig;
	
	private AlarmRules almRuleConfig;

    /**
     * returns the almId
     *
     * @return the almId
     */
	public Integer getID() {
		return almId;
	}

    /**
     * sets the almId
     *
     * @param almId value to set 
     */
	public void setID(Integer almId) {
		this.almId = almId;
	}

    /**
     * returns the cstId
     *
     * @return the cstId
     */
	public int getCstId() {
		return cstId == null ? 0 : cstId;
	}

    /**
     * sets the cstId
     *
     * @param cstId value to set 
     */
	public void setCstId(int cstId) {
		this.cstId = cstId;
	}

    /**
     * returns the almtId
     *
     * @return the almtId
     */
	public int getAlmtId() {
		return almtId == null ? 0 : almtId;
	}

    /**
     * sets the almtId
     *
     * @param almtId value to set 
     */
	public void setAlmtId(int almtId) {
		this.almtId = almtId;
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
     * returns the almName
     *
     * @return the almName
     */
	public String getAlmName() {
		return almName;
	}

    /**
     * sets the almName
     *
     * @param almName value to set 
     */
	public void setAlmName(String almName) {
		this.almName = almName;
	}

    /**
     * returns the almDescription
     *
     * @return the almDescription
     */
	public String getAlmDescription() {
		return almDescription;
	}

    /**
     * sets the almDescription
     *
     * @param almDescription value to set 
     */
	public void setAlmDescription(String almDescription) {
		this.almDescription = almDescription;
	}

    /**
     * returns the almEnabled
     *
     * @return the almEnabled
     */
	public boolean isAlmEnabled() {
		return almEnabled != null && almEnabled;
	}

    /**
     * sets the almEnabled
     *
     * @param almEnabled value to set 
     */
	public void setAlmEnabled(boolean almEnabled) {
		this.almEnabled = almEnabled;
	}

    /**
     * returns the almPriority
     *
     * @return the almPriority
     */
	public short getAlmPriority() {
		return almPriority == null ? 0 : almPriority;
	}

    /**
     * sets the almPriority
     *
     * @param almPriority value to set 
     */
	public void setAlmPriority(short almPriority) {
		this.almPriority = almPriority;
	}

    /**
     * returns the almScopeConfig
     *
     * @return the almScopeConfig
     */
	public AlarmScopes getAlmScopeConfig() {
		return almScopeConfig;
	}

    /**
     * sets the almScopeConfig
     *
     * @param almScopeConfig value to set 
     */
	public void setAlmScopeConfig(AlarmScopes almScopeConfig) {
		this.almScopeConfig = almScopeConfig;
	}

    /**
     * returns the almRuleConfig
     *
     * @return the almRuleConfig
     */
	public AlarmRules getAlmRuleConfig() {
		return almRuleConfig;
	}

    /**
     * sets the almRuleConfig
     *
     * @param almRuleConfig value to set 
     */
	public void setAlmRuleConfig(AlarmRules almRuleConfig) {
		this.almRuleConfig = almRuleConfig;
	}


	/**
	 * Called when the XStream instance is configured, so that alarm XML maps onto the nested scope
	 * and rule classes.
	 */
	@ConfigureXStream
	public static void alias(XStream xstream) {
		// Annotations are processed explicitly for each nested class used in alarm XML, so their
		// aliases apply when reading and writing.
		xstream.processAnnotations(AlarmScopes.ScopingOptions.class);
		xstream.processAnnotations(AlarmScopes.class);
		xstream.processAnnotations(AlarmRules.class);
		xstream.processAnnotations(AlarmRules.Value.class);
		xstream.processAnnotations(AlarmRules.Variable.class);
		// Repeated Scope elements sit directly under the scoping options element and are gathered
		// into its "scopes" field, with no wrapping list element.
		xstream.addImplicitCollection(AlarmScopes.ScopingOptions.class, "scopes", "Scope", AlarmScopes.Scope.class);
		// Rule definitions and fire and reset rules each hold their Variable elements inline, so
		// each class gets its own implicit collection.
		xstream.addImplicitCollection(AlarmRules.RulesDefinition.class, "variables", "Variable", AlarmRules.Variable.class);
		xstream.addImplicitCollection(AlarmRules.FireRule.class, "variables", "Variable", AlarmRules.Variable.class);
		xstream.addImplicitCollection(AlarmRules.ResetRule.class, "variables", "Variable", AlarmRules.Variable.class);

	}
	
	/**
	 * The "RawAlarm" prefix is only a display label; the text is for logging, not for parsing.
	 */
	@Override
	public String toString() {
		return "RawAlarm [almId=" + almId + ", cstId=" + cstId + ", almtId=" + almtId + ", grpId=" + grpId + ", almName="
				+ almName + ", almDescription=" + almDescription + ", almEnabled=" + almEnabled + ", almPriority="
				+ almPriority + ", almScopeConfig=" + almScopeConfig + ", almRuleConfig=" + almRuleConfig + "]";
	}
	

	
}
