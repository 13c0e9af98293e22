package com.pelviza.client.sci;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Node;
import nu.xom.ParsingException;
import nu.xom.ValidityException;

import org.apache.commons.lang3.tuple.Pair;

/**
 * An RCI request used for remote configuration operations. This request will be used to send to
 * the device to query or access the device remote configuration settings.
 */
public class RciRequest {

	/** Available device response discover options for the zigbeeDiscover */
	public enum DiscoverOption {
		/** Option meaning to return info about current network */
		current,
		/** Option meaning to return info about visible network */
		discover,
		/** Option meaning clear network data in the gateway */
		clear
	}

	/**
	 * Kept alongside the element so asXML returns the exact text this request was built from,
	 * without serializing again.
	 */
	private final String xml;
	/**
	 * The root rci_request element. Builder methods change its children in place before they
	 * reparse, so this object is not immutable.
	 */
	private final Element element;
	
	protected RciRequest(String xml, Element element) {
		this.xml = xml;
		this.element = element;
	}

	/**
	 * Processes a RCI Request given the XML. Expect the textual representation
	 * of an RCI Request
	 * 
	 * @param xml
	 *            - XML representation of an RCI request
	 * @return RciRequest
	 * @throws RuntimeException
	 *             If an unexpected error occurs while processing the XML
	 */
	public static RciRequest rciRequest(String xml) {
		// getBytes uses the platform default charset, so non-ASCII text in the XML depends on that
		// charset matching what the parser detects.
		ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes());
		Builder parser = new Builder();
		try {
			Document doc = parser.build(is);
			// The root is detached so that the element stored here has no parent document, and
			// later appendChild or copy calls act on a standalone tree.
			Element elem = detachRootElement(doc);

			return new RciRequest(xml, elem);
		} catch (Exception e) {
			// Any failure here, including a null xml, malformed markup or an I/O error, is wrapped
			// in an unchecked exception, so callers never see ParsingException.
			throw new RuntimeException(
					"Problem parsing RCI request XML. Ensure that the XML is valid.",
					e);
		}
	}

	/**
	 * Builds the XML for multiple commands. For example:
	 * 
	 * Using {"query_descriptor", "query_state"}, will generate:
	 * 
	 * <rci_request version="1.1"> <query_descriptor/> <query_state/> </rci_request>
	 * 
	 * @param commands
	 *            List with commands to process.
	 * @return RciRequest
	 */
	public static RciRequest processMultipleCommands(final String[] commands) {
		// Unlike createRciRequest, this root may hold several commands. With an empty array it
		// holds none, and the single-command helpers below, which read child 0, will then fail.
		Element root = new Element("rci_request");
		root.addAttribute(new Attribute("version", "1.1"));		
		for (String command : commands) {
			// Each command string becomes an element name, so a name that is not a legal XML name
			// throws when the element is created.
			Element elem = new Element(command);
			root.appendChild(elem);
		}
		
		return new RciRequest(root.toXML(), root);
	}

	/**
	 * Queries the full device configuration.
	 * <p>
	 * The produced xml will be: <br>
	 * &lt;rci_request version="1.1"&gt; <br>
	 * &lt;query_setting/&gt; <br>
	 * &lt;/rci_request&gt;
	 * 
	 * @return RciRequest
	 */
	public static RciRequest querySetting() {
		return createRciRequest(new Element("query_setting"));
	}
	
	/**
	 * <p>
	 * Adds an attribute to the command of an RCI request. For example: The produced xml will
	 * like:<br>
	 * &lt;rci_request version="1.1"&gt; <br>
	 * <strong>&lt;query_state
	 * &nbsp;&nbsp;&nbsp;&nbsp;option="advanced"&gt;</strong> <br>
	 * &lt;/query_state&gt;<br>
	 * &lt;/rci_request&gt; <br>
	 * </p>
	 * 
	 * This is produced by:
	 * 
	 * queryState().addAttribute("option", "advanced");
	 * 
	 * @param attrName
	 *            Attribute name
	 * @param attrValue
	 *            Attribute value 
	 * @return {@link RciRequest} with the attribute given
	 */
	public RciRequest addAttribute(String attrName, String attrValue) {
		try {
			// Child 0 is taken as the command element. This holds for requests made by the
			// factories here, but a request parsed from text with whitespace before the first
			// command would yield a Text node, and the cast would fail.
			Element elem = (Element) element.getChild(0);
			// This edits the shared element of this request before reparsing. The stored xml of
			// this object goes stale, and the returned object is a fresh parse of the updated
			// tree.
			elem.addAttribute(new Attribute(attrName, attrValue));
			
			// A reparse gives the returned request its own detached element and xml string that
			// agree with each other.
			return rciRequest(element.toXML());
		} catch (Exception e) {
			throw new RuntimeException(
					"Problem parsing RCI request XML. Ensure that the XML is valid.",
					e);
		}
	}

	/**
	 * Sets an attribute to the &lt;set_setting&gt; command.
	 * 
	 * The produced XML will be:
	 * 
	 * <rci_request version="1.1">
	 * 	<set_setting [action=somevalue]>
	 * 	</set_setting>
	 * </rci_request>
	 * 
	 * @param action Attribute value; ignored if null or blank
	 * @return RciRequest @see {@link #rciRequest(String)} 
	 */
	public static RciRequest setSettings(final String action) {
		Element root = new Element("set_setting");
		// A null, empty or whitespace-only action adds no attribute, so for example setSettings("
		// ") yields a bare set_setting.
		if ( (action != null) && (!action.trim().equals("")) ) {
			root.addAttribute(new Attribute("action", action));
		}
		return createRciRequest(root);
	}
	
	/**
	 * 
	 * Used to create a new group without values.
	 * 
	 * The produced XML when invoking
	 * 
	 * 		rciRequest.createGroup("networks");
	 * 
	 * <br>&lt;rci_request version="1.1"&gt;
	 *  <br>&lt;set_setting&gt;
	 *   <br>&lt;networks&gt;
	 *  <br>&lt;networks&gt;
	 *  <br>&lt;set_setting&gt;
	 * <br>&lt;rci_request&gt;
	 * 
	 * @param groupName Group being created name.
	 * @return RciRequest @see {@link #rciRequest(String)} 
	 */
	public RciRequest createGroup(final String groupName) {
		// An empty list adds a group element with no attributes.
		return createGroup(groupName, Collections.<Pair<String,String>>emptyList());
	}
	
	/**
	 * 
	 * 
	 * Used to create a new group with given name, and creates a list of attributes for the group:	
	 * 
	 * The produced XML when invoking createGroup("networks", list) with a list holding
	 * the pair ("action", "delete"):
	 * 
	 * <br>&lt;rci_request version="1.1"&gt;
	 *  <br>&lt;set_setting&gt;
	 *   <br>&lt;networks <strong>action="delete"</strong>&gt;
	 *  <br>&lt;networks&gt;
	 *  <br>&lt;set_setting&gt;
	 *  <br>&lt;rci_request&gt;
	 *  
	 * @param groupName name of the group being created
	 * @param fieldNameValueList  list containing Pair(Field name, and field value)   
	 * @return RciRequest @see {@link #rciRequest(String)} 
	 */
	public RciRequest createGroup(final String groupName, final List<Pair<String,String>> fieldNameValueList) {
		try {
			// Groups are appended under the command element (child 0), for example under
			// set_setting, not under rci_request.
			Element rootElement = (Element) element.getChild(0);
			
			Element groupElement = new Element(groupName);
			for (Pair<String,String> nameValue : fieldNameValueList) {
				// If two pairs share a name, XOM's addAttribute replaces the earlier one, so the
				// last value for that name wins.
				Attribute attribute = new Attribute(nameValue.getLeft(), nameValue.getRight());
				groupElement.addAttribute(attribute);	
			}
			// The group goes last, which is why addSettingsField and addSettingsAttribute, which
			// pick the last child, act on the group created most recently.
			rootElement.appendChild(groupElement);
			
			return rciRequest(this.element.toXML());
		} catch (Exception e) {
			throw new RuntimeException(
					"Problem parsing RCI request XML. Ensure that the XML is valid.",
					e);
		}	
	}
	
	/**
	 * 
	 * Same as {@link #addSettingsField(String, String)}.
	 * 
	 * @param fieldName name of the setting's field
	 * @param fieldValue value of the setting's field
	 * @return RciRequest @see {@link #rciRequest(String)}
	 */
	public RciRequest addSettigsField(final String fieldName, final String fieldValue) {
		return addSettingsField(fieldName, fieldValue);
	}
	
	/**
	 * Used to add a new field to the <i>last</i> settings group. If there are more settings group, please notice
	 * that this method always add the field to the last group appended.
	 * 
	 * Assume that a <set_setting> is built using setSettings. Additionally, one group
	 * has already been set, then, by invoking,  <code>addSettingsField("enabled", "true");</code>, the xml will be:
	 * 
	 *  <br>&lt;rci_request version="1.1"&gt;
	 *  <br>&lt;set_setting&gt;
	 *  <br>&lt;some_group&gt;
	 *  <br>&lt;enabled&gt;true</enabled>
	 *  <br>&lt;some_group&gt;
	 *  <br>&lt;set_setting&gt;
	 *  <br>&lt;rci_request&gt;
	 *  
	 * @param fieldName name of the setting's field
	 * @param fieldValue value of the setting's field
	 * @return RciRequest @see {@link #rciRequest(String)}
	 */
	public RciRequest addSettingsField(final String fieldName, final String fieldValue) {
		try {
			Element rootElement = (Element) element.getChild(0);
			// The last child of the command element is taken as the group. If the command has no
			// children, index -1 throws, and the exception is wrapped below.
			Element groupElement = (Element) rootElement.getChild(rootElement.getChildCount() - 1);
			Element fieldElement = new Element(fieldName);
			// The value is added as text, so markup inside it is escaped rather than parsed.
			fieldElement.appendChild(fieldValue);
			
			// Fields build up in call order inside the group, so addSettingsAttribute afterwards
			// targets the field added last.
			groupElement.appendChild(fieldElement);
			
			return rciRequest(element.toXML());
		} catch (Exception e) {
			throw new RuntimeException(
					"Problem parsing RCI request XML. Ensure that the XML is valid.",
					e);
		}
	}

	/**
	 * 
	 * Same as {@link #addSettingsAttribute(String, String)}.
	 * 
	 * @param attributeName name of the setting's attribute
	 * @param attributeValue value of the setting's attribute
	 * @return RciRequest @see {@link #rciRequest(String)}
	 */	
	public RciRequest addSettigsAttribute(final String attributeName, final String attributeValue) {
		return addSettingsAttribute(attributeName, attributeValue);
	}
	
	
	/**
	 * Used to add an attribute to the last field of the last appended group, or to the group
	 * itself if it has no children. Assume that a &lt;set_setting&gt; is built
	 * using setSettings. Additionally, two fields were appended to the <i>last</i>
	 * group using {@link RciRequest#addSettingsField(String, String)}. Then by invoking, 
	 * <code>addSettingsAttribute("action", "delete");</code>, the xml will be:
	 * 
	 *  <br>&lt;rci_request version="1.1"&gt;
	 *  <br>&lt;set_setting&gt;
	 *  <br>&lt;some_group&gt;
	 *  <br>&lt;field1&gt;someValue</field1>
	 *  <br>&lt;field2 <strong>action="delete"</strong>&gt;someValue</field2>
	 *  <br>&lt;some_group&gt;
	 *  <br>&lt;set_setting&gt;
	 *  <br>&lt;rci_request&gt;
	 * 
	 * @param attributeName name of the setting's attribute
	 * @param attributeValue value of the setting's attribute  
	 * @return RciRequest @see {@link #rciRequest(String)}
	 */
	public RciRequest addSettingsAttribute(final String attributeName, final String attributeValue) {
		try {
			Element rootElement = (Element) element.getChild(0);
			Element groupElement = (Element) rootElement.getChild(rootElement.getChildCount() - 1);
			
			// With no fields yet, the attribute goes on the group itself. Otherwise it goes on the
			// group's last child, which must be an Element or the cast fails.
			if (groupElement.getChildCount() > 0) {
				groupElement = (Element) groupElement.getChild(groupElement.getChildCount() - 1);
			}			
			// A second call with the same attribute name replaces the earlier value instead of
			// adding a second attribute.
			groupElement.addAttribute(new Attribute(attributeName, attributeValue));
			
			return rciRequest(element.toXML());
		} catch (Exception e) {
			throw new RuntimeException(
					"Problem parsing RCI request XML. Ensure that the XML is valid.",
					e);
		}
	}

	/**
	 * Queries particular groups of the full device configuration.
	 * Allows passing multiple groups in the list of parameters.
	 * <p>
	 * For example, the group can be "local_configuration".
	 * Then, the produced XML will be: <br>
	 * &lt;rci_request version="1.1"&gt; <br>
	 * &lt;query_setting&gt;<br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;local_configuration/&gt; <br> 
	 * &lt;query_setting&gt;<br>
	 * &lt;/rci_request&gt;
	 * 
	 * @param groupNames Names of the groups to be inserted into the RciRequest
	 * @return RciRequest @see {@link #rciRequest(String)} 
	 */
	public static RciRequest querySetting(final String[] groupNames) {
		// With an empty array this produces an empty query_setting, the same as querySetting().
		return createGroupRequests(groupNames, "query_setting");	
	}
		
	/**
	 * Queries the state of the device (e.g., serial number) without passing any command
	 * <p>
	 * Ex: &lt;rci_request version="1.1"&gt; <br>
	 * &lt;query_state/&gt;<br>
	 * &lt;/rci_request&gt;
	 * 
	 * @return RciRequest @see {@link #rciRequest(String)} 
	 */
	public static RciRequest queryState() {
		return createRciRequest(new Element("query_state"));
	}

	/**
	 * Queries the state of the device (e.g., serial number) without passing any command
	 * <p>
	 * Ex: &lt;rci_request version="1.1"&gt; <br>
	 * &lt;query_state&gt;)<br>
	 * &nbsp;&nbsp;&nbsp;&lt;[groupName]/&gt; <br>
	 * &lt;query_state&gt;)<br>
	 * &lt;/rci_request&gt;
	 * 
	 * @param groupName
	 *            Name of the group to be inserted into the RciRequest 
	 * @return RciRequest @see {@link #rciRequest(String)} 
	 */
	public static RciRequest queryState(final String groupName) {
		
		Element queryStateElement = new Element("query_state");
		Element groupElement = new Element(groupName);
		
		queryStateElement.appendChild(groupElement);
		
		return createRciRequest(queryStateElement);
	}
	
	/**
	 * Queries the state of the device (e.g., serial number) without passing any command.<br>
	 * For example, the group can be the "local_configuration".
	 * <p>
	 * Ex: &lt;rci_request version="1.1"&gt; <br>
	 * &lt;query_state&gt;)<br>
	 * &nbsp;&nbsp;&nbsp;&lt;local_configuration/&gt; <br>
	 * &lt;query_state&gt;)<br>
	 * &lt;/rci_request&gt;
	 * 
	 * @param groupNames Names of the groups to be inserted into the RciRequest 
	 * @return RciRequest  @see {@link #rciRequest(String)}
	 */
	public static RciRequest queryState(final String[] groupNames) {
		return createGroupRequests(groupNames, "query_state");	
	}

	/**
	 * Creates a RciRequest given a command name and group names.<br>
	 * The command element is named after <code>commandName</code> and holds one empty
	 * element per group name:<br>
	 * <br>
	 * &lt;rci_request version=1.1&gt;<br>
	 *   &lt;[commandName]&gt;<br>
	 *      &lt;[groupName] /&gt;<br>
	 *      &lt;[groupName] /&gt;<br>
	 *      &lt;[groupName] /&gt;<br>
	 *      &lt; ... &lt;br>
	 *      &lt;[groupName] /&gt;<br>
	 *   &lt;/[commandName]&gt;<br>
	 * &lt;/rci_request&gt;<br>
	 * 
	 * @param groupNames List containing the group names
	 * @param commandName The command name
	 * @return Returns a {@link #rciRequest(String)} built based on the parameters.
	 */
	private static RciRequest createGroupRequests(final String[] groupNames, final String commandName) {
		// The variable name notwithstanding, this element is named commandName, so it is shared by
		// query_setting and query_state.
		Element queryStateElement = new Element(commandName);
		
		// Group order in the array is kept in the XML. Duplicate names give duplicate empty
		// elements.
		for (final String groupName : groupNames) {
			queryStateElement.appendChild(new Element(groupName));
		}
				
		return createRciRequest(queryStateElement);
	}
	
	/**
	 * Creates an RciRequest that does a command, parsing the payload as XML.
	 * <p>
	 * 
	 * i.e: &lt;rci_request version="1.1"&gt; <br>
	 *          &lt;do_command target='example_command'/&gt; <br>
	 *          &lt/rci_request&gt;
	 * 
	 * @param target
	 *            Name of the example command
	 * @param payload
	 *            XML content of the command
	 * @return RciRequest  @see {@link #rciRequest(String)}
	 */
	public static RciRequest doCommand(String target, String payload) throws ParsingException {
		return doCommand(target, payload, false);
	}

	/**
	 * Creates an RciRequest that does the "zigbee_discover" command.
	 * <p>
	 * 
	 * i.e: &lt;rci_request version="1.1"&gt; <br>
	 *          &lt;do_command target='zigbee'&gt; <br>
	 *             &lt/discover&gt; <br>
	 *          &lt/do_command&gt; <br>
	 *          &lt/rci_request&gt;
	 * 
	 * @return RciRequest  @see {@link #rciRequest(String)}
	 */
	public static RciRequest zigbeeDiscover() {
		// All null means the discover element gets no attributes.
		return zigbeeDiscover(null, null, null, null);
	}

	/**
	 * Creates an RciRequest that do the "zigbee_discover" command.
	 * <p>
	 * 
	 * i.e: &lt;rci_request version="1.1"&gt; <br>
	 *          &lt;do_command target='zigbee'&gt; <br>
	 *             &lt/discover option='?'&gt; <br>
	 *          &lt/do_command&gt; <br>
	 *          &lt/rci_request&gt;
	 * 
	 * @param discoverOption
	 *            Device response discover option
	 * @return RciRequest  @see {@link #rciRequest(String)}
	 */
	public static RciRequest zigbeeDiscover(DiscoverOption discoverOption) {
		return zigbeeDiscover(discoverOption, null, null, null);
	}

	/**
	 * Creates an RciRequest that do the "zigbee_discover" command.
	 * <p>
	 * 
	 * i.e: &lt;rci_request version="1.1"&gt; <br>
	 *          &lt;do_command target='zigbee'&gt; <br>
	 *             &lt/discover start='?' size='?'&gt; <br>
	 *          &lt/do_command&gt; <br>
	 *          &lt/rci_request&gt;
	 * 
	 * @param start
	 *            Set the start index of the nodes returned from gateway
	 * @param size
	 *            Set the size of the nodes returned from gateway
	 * @return RciRequest  @see {@link #rciRequest(String)}
	 */
	public static RciRequest zigbeeDiscover(Integer start, Integer size) {
		return zigbeeDiscover(null, start, size, null);
	}

	/**
	 * Creates an RciRequest that do the "zigbee_discover" command.
	 * <p>
	 * 
	 * i.e: &lt;rci_request version="1.1"&gt; <br>
	 *          &lt;do_command target='zigbee'&gt; <br>
	 *             &lt/discover addr='xx.xx.xx.xx'&gt; <br>
	 *          &lt/do_command&gt; <br>
	 *          &lt/rci_request&gt;
	 * 
	 * @param addr
	 *            Set the mac address hex string to get the data of single node
	 * @return RciRequest  @see {@link #rciRequest(String)}
	 */
	public static RciRequest zigbeeDiscover(String addr) {
		return zigbeeDiscover(null, null, null, addr);
	}
	
	/**
	 * Creates an RciRequest that do the "zigbee_discover" command.
	 * <p>
	 * 
	 * i.e: &lt;rci_request version="1.1"&gt; <br>
	 *          &lt;do_command target='zigbee'&gt; <br>
	 *             &lt/discover option='?' start='?' size='?' addr='xx.xx.xx.xx'&gt; <br>
	 *          &lt/do_command&gt; <br>
	 *          &lt/rci_request&gt;
	 * 
	 * @param discoverOption
	 *            Device response discover option
	 * @param start
	 *            Set the start index of the nodes returned from gateway
	 * @param size
	 *            Set the size of the nodes returned from gateway
	 * @param addr
	 *            Set the mac address hex string to get the data of single node
	 * @return RciRequest  @see {@link #rciRequest(String)}
	 */
	public static RciRequest zigbeeDiscover(DiscoverOption discoverOption, Integer start, Integer size, String addr) {
		Element discover = new Element("discover");
		// Each optional argument adds its attribute only when it is non-null, so any subset may be
		// combined. For example, start=0 and size=10 give discover start="0" size="10".
		if (discoverOption != null)
			discover.addAttribute(new Attribute("option", discoverOption.toString()));
		if (start != null)
			discover.addAttribute(new Attribute("start", Integer.toString(start.intValue())));
		if (size != null)
			discover.addAttribute(new Attribute("size", Integer.toString(size.intValue())));
		if (addr != null)
			discover.addAttribute(new Attribute("addr", addr));

		return doCommand("zigbee", discover);
	}

	/**
	 * Creates an RciRequest that queries settings of a zigbee device.
	 * <p>
	 * 
	 * i.e: &lt;rci_request version="1.1"&gt; <br>
	 *          &lt;do_command target='zigbee'&gt; <br>
	 *             &lt;query_setting addr='xx.xx.xx.xx'&gt; <br>
	 *          &lt/do_command&gt; <br>
	 *          &lt/rci_request&gt; <br>
	 * 
	 * @param addr
	 *            String indicating the mac address of the device to query.
	 *            If null, no addr attribute is sent.
	 * @return RciRequest that queries settings of a zigbee device.  @see {@link #rciRequest(String)}
	 */
	public static RciRequest zigbeeQuerySetting(String addr) {
		Element querySetting = new Element("query_setting");
		if (addr != null)
			querySetting.addAttribute(new Attribute("addr", addr));

		return doCommand("zigbee", querySetting);
	}

	/**
	 * Creates an RciRequest that queries the state of a zigbee device.
	 * <p>
	 * 
	 * i.e: &lt;rci_request version="1.1"&gt; <br>
	 *          &lt;do_command target='zigbee'&gt; <br>
	 *             &lt;query_state addr='xx.xx.xx.xx'&gt; <br>
	 *          &lt/do_command&gt; <br>
	 *          &lt/rci_request&gt; <br>
	 * 
	 * @param addr
	 *            String indicating the mac address of the device to query.
	 *            If null, no addr attribute is sent.
	 * @return RciRequest that queries state of a zigbee devices. @see {@link #rciRequest(String)}
	 */
	public static RciRequest zigbeeQueryState(String addr) {
		Element querySetting = new Element("query_state");
		if (addr != null)
			querySetting.addAttribute(new Attribute("addr", addr));

		return doCommand("zigbee", querySetting);
	}

	/**
	 * Creates an RciRequest that sets settings of a zigbee device.
	 * <p>
	 * 
	 * i.e: &lt;rci_request version="1.1"&gt; <br>
	 *          &lt;do_command target="zigbee"&gt; <br>
	 *             &lt;set_setting addr="44:44:44:44"&gt; <br>
	 *                &lt;radio&gt; <br>
	 *                   &lt;txpl>...&lt;/txpl> <br>
	 *                &lt/radio&gt; <br>
	 *             &lt/set_setting&gt; <br>
	 *          &lt/do_command&gt; <br>
	 *          &lt/rci_request&gt; <br>
	 * 
	 * @param addr
	 *            String indicating the mac address of the device to set. If null,
	 *            no addr attribute is sent.
	 * 
	 * @param settingName
	 *            The name of the setting to be set
	 *            
	 * @param value
	 *            the string value to be set
	 *                        
	 * @return RciRequest that sets settings of a zigbee devices.  @see {@link #rciRequest(String)}
	 */
	public static RciRequest zigbeeSetSetting(String addr, String settingName, String value) {		
		Element setSetting = new Element("set_setting");
		if (addr != null)
			setSetting.addAttribute(new Attribute("addr", addr));
		
		// The setting is always placed under a fixed radio group.
		Element radioGroup = new Element("radio");		
		Element field = new Element(settingName);
		field.appendChild(value);
		radioGroup.appendChild(field);
		setSetting.appendChild(radioGroup);		
		
		return doCommand("zigbee", setSetting);
	}
	
	/**
	 * Creates an RciRequest that do a command.
	 * 
	 * <p>
	 * if payload <b><u>is not</u></b> escaped, it is parsed as XML.
	 * Example: 
	 * param <i>payload</i>: "&lt;foo&gt;bar&lt;/foo&gt;" produces &lt;foo&gt;bar&lt;/foo&gt;
	 * if payload <b><u>is</u></b> escaped, it is added as text.
	 * Example: 
	 * param <i>payload</i>: "&lt;foo&gt;bar&lt;/foo&gt;" produces <code>&amp;lt;foo&amp;gt;bar&amp;lt;/foo&amp;gt;</code>
	 * 
	 * @param escapePayload whether or not to escape the XML in <i>payload</i>
	 * @param target
	 *            Name of the example command
	 * @param payload
	 *            Content of the command
	 * @return RciRequest  @see {@link #rciRequest(String)}
	 */
	public static RciRequest doCommand(String target, String payload, boolean escapePayload) throws ParsingException {
		Element element = new Element("do_command");
		element.addAttribute(new Attribute("target", target));
		if (escapePayload) {
			// Added as a text node, so XOM escapes the characters on output. For example, "<a/>"
			// is written as &lt;a/&gt;.
			element.appendChild(payload);
		} else {
			try {
				// The payload is wrapped in one temporary root so that a fragment with several
				// top-level elements or bare text still parses. For example, "<a/><b/>" yields two
				// children.
				Document doc = new Builder().build("<temp>"+payload+"</temp>", null);
				Element root = doc.getRootElement();		
				// Children are moved one at a time from index 0. Detaching shifts the rest down,
				// and the loop ends when temp is empty, which keeps document order.
				while (root.getChildCount() > 0) {
				    Node node = root.getChild(0);
				    node.detach();
				    element.appendChild(node);
				}
			} catch (IOException e) {
				throw new RuntimeException("Unexpected IOException", e);
			} catch (ValidityException e) {
				throw new RuntimeException("Should not be validating", e);
			}
		}

		return createRciRequest(element);
	}

	/**
	 * Creates an RciRequest that does a command.
	 * <p>
	 * 
	 * i.e: &lt;rci_request version="1.1"&gt; <br>
	 *          &lt;do_command target=&lt;target&gt;&gt; <br>
	 *             &lt;somethingelse/&gt; <br>
	 *          &lt/do_command&gt; <br>
	 *          &lt/rci_request&gt;
	 * 
	 * @param payload
	 *            Content to insert on the do_command group.
	 * @param target
	 *            The do_command target.
	 * @return RciRequest  @see {@link #rciRequest(String)}
	 */
	public static RciRequest doCommand(String target, Element... payload) {
		Element element = new Element("do_command");
		element.addAttribute(new Attribute("target", target));
		// appendChild throws if a payload element already has a parent, so callers must pass
		// detached elements.
		for (Element payloadElement : payload) {
			element.appendChild(payloadElement);
		}

		return createRciRequest(element);
	}

	/**
	 * Sets a setting.
	 * 
	 * i.e: &lt;rci_request version="1.1"&gt; <br>
	 *          &lt;set_setting&gt; <br>
	 *             &lt;&lt;groupName&gt;&gt; <br>
	 *                &lt;&lt;settingsName&gt;&gt;... <br>                         
	 *             &lt/&lt;groupName&gt;&gt; <br>                         
	 *          &lt/set_setting&gt; <br>                         
	 *          &lt/rci_request&gt;
	 * 
	 * @param groupName
	 *            The name of the group containig this setting.
	 * @param settingName
	 *            The name of the setting.
	 * @param value
	 *            The value of that setting to be set.
	 * @return RciRequest object representation of the example above/
	 * @see {@link #rciRequest(String)}
	 */
	public static RciRequest setSetting(String groupName, String settingName,
			String value) {
		Element root = new Element("set_setting");
		Element group = new Element(groupName);
		Element setting = new Element(settingName);
		// The value becomes text content, so characters such as < are escaped on output.
		setting.appendChild(value);
		group.appendChild(setting);
		root.appendChild(group);

		return createRciRequest(root);
	}

	/**
	 * <p>
	 * 
	 * i.e: &lt;rci_request version="1.1"&gt; <br>
	 *          &lt;query_descriptor&gt; <br>
	 *          &lt/query_descriptor&gt; <br>
	 *          &lt/rci_request&gt;
	 * 
	 * @return RciRequest  @see {@link #rciRequest(String)}
	 */
	public static RciRequest queryDescriptor() {
		return createRciRequest(new Element("query_descriptor"));
	}

	/**
	 * <p>
	 * 
	 * i.e: &lt;rci_request version="1.1"&gt; <br>
	 *          &lt;query_descriptor&gt; <br>
	 *              &lt;Groupname/&gt; <br>
	 *          &lt/query_descriptor&gt; <br>
	 *          &lt/rci_request&gt;
	 * 
	 * @param groupName
	 *            The name of the group being queried.
	 * @return RciRequest  @see {@link #rciRequest(String)}
	 */
	public static RciRequest queryDescriptor(String groupName) {
		Element elem = new Element("query_descriptor");
		Element groupElem = new Element(groupName);
		elem.appendChild(groupElem);

		return createRciRequest(elem);
	}

	/**
	 * <p>
	 * 
	 * i.e: &lt;rci_request version="1.1"&gt; <br>
	 *          &lt;firmware_version/&gt; <br>
	 *          &lt/rci_request&gt;
	 * 
	 * @return RciRequest  @see {@link #rciRequest(String)}
	 */
	public static RciRequest queryFirmwareVersion() {
		Element elem = new Element("firmware_version");

		return createRciRequest(elem);
	}

	/**
	 * Convert this RC request object to it's xml string representation
	 * 
	 * @return String Returns the string XML representation of this RciRequest.
	 */
	public String asXML() {
		return xml;
	}
	
	/**
	 * Get the root element of the RC request
	 * 
	 * @return Element XOM Element being wrapped
	 */
	Element asElement() {
		// Copy is necessary since updates to the Element can change the XML underlying the existing string representation
		return (Element) this.element.copy();
	}


	/**
	 * Every single-command factory goes through here: it wraps one element in rci_request version
	 * 1.1 and caches its serialized form.
	 */
	private static RciRequest createRciRequest(Element elem) {
		Element root = new Element("rci_request");
		root.addAttribute(new Attribute("version", "1.1"));
		root.appendChild(elem);
		
		return new RciRequest(root.toXML(), root);
	}

	/**
	 * <p>
	 * Detach the root element of the XML document so it is not directly
	 * attached to the XML document itself.
	 * </p>
	 * 
	 * <p>
	 * The document needs a root element at all times, so a placeholder
	 * element replaces the detached one.
	 * </p>
	 * 
	 * @param doc
	 *            XML Document to be processed.
	 * @return Element previous root of XML Document.
	 */
	private static Element detachRootElement(Document doc) {
		Element root = doc.getRootElement();
		// A XOM Document must always have a root, so a placeholder is installed before the real
		// root is detached.
		doc.setRootElement(new Element("dummy_element"));
		root.detach();
		return root;
	}
}
