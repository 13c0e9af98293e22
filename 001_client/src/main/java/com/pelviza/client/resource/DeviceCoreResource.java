/*
 * Holds one device's metadata as a mutable bean. XStream can fill it through the no-argument
 * constructor, or a caller can seed it with a single lookup key (device ID, MAC address or
 * provision id) and leave every other field null. The device number and version share one
 * VersionedID, which the ID accessors unwrap and which alias renames for XStream. Several fields
 * have only a getter, so no shown method assigns them and only deserialization can fill them. A
 * few have only a setter, so values flow in but are read back only by toString, which masks the
 * two secret fields.
 */
package com.pelviza.client.resource;

import com.pelviza.client.ConfigureXStream;
import com.pelviza.commons.DeviceID;
import com.pelviza.commons.MacAddress;
import com.thoughtworks.xstream.XStream;

import org.joda.time.DateTime;

/**
 * Resource for retrieving device metadata.
 */
public class DeviceCoreResource
{
    /**
     * Carries both the device number and its version in one object. It stays null until setID runs
     * or a deserializer assigns it, which is why getID and getVersion test it before unwrapping.
     * alias renames its two inner fields to devId and devVersion.
     */
    private VersionedID id;

    /**
     * Read-only, like devRecordEndDate: no shown method assigns these, so a non-null value can
     * only come from deserialization.
     */
    private DateTime devRecordStartDate;
    private DateTime devRecordEndDate;
    private String devPartNumber;
    private String devSerialNo;
    /**
     * Also the key that the MacAddress constructor fills; a query object built that way has only
     * this field set.
     */
    private String devMac;
    private String devCellularModemId;
    /**
     * Filled by the DeviceID constructor from the ID's string form, and also settable directly
     * through setDevConnectwareId.
     */
    private String devConnectwareId;
    private String devInstallCode;
    private Integer cstId;
    private Integer grpId;
    private DateTime devEffectiveStartDate;
    private DateTime devEffectiveEndDate;
    /**
     * Boxed, so it has three states, but the only accessor, isDevTerminated, folds null into
     * false.
     */
    private Boolean devTerminated;
    private Long dvVendorId;
    private String dpDeviceType;
    private Long dpFirmwareLevel;
    private String dpFirmwareLevelDesc;
    private Short dpRestrictedStatus;
    private String dpDdnshost;
    private String dpLastKnownIp;
    private String dpGlobalIp;
    private Short dpConnectionStatus;
    private DateTime dpLastConnectTime;
    private String dpContact;
    private String dpDescription;
    private String dpLocation;
    private String dpPanId;
    private String xpExtAddr;
    private Double dpMapLat;
    private Double dpMapLong;
    private Long dpZigbeeCapabilities;
    private Long dpCapabilities;
    private String dpUserMetaData;
    private String dpTags;
    /**
     * dpAddTags and dpRemoveTags are separate from dpTags and have plain getters and setters;
     * nothing here merges them into dpTags.
     */
    private String dpAddTags;
    private String dpRemoveTags;
    private String grpPath;
    private DateTime dpLastDisconnectTime;
    private String devAddress;
    private String devParent;
    private String devLabel;
    private DateTime dpLastUpdateTime;
    private Short dpHealthStatus;
    private String dpFirmwareId;
    private String dpProductId;
    private String dpName;
    private String dpCellularCarrier;
    private Integer dpSignalStrength;
    private Integer dpSignalQuality;
    private Integer dpSignalPercent;
    private String dpCellularNetwork;
    private String dpCellularCarrier2;
    private Integer dpSignalStrength2;
    private Integer dpSignalQuality2;
    private Integer dpSignalPercent2;
    private String dpCellularNetwork2;
    private Integer numFiredAlarms;
    /**
     * Boxed here, while the setter takes a primitive boolean, so once set through the setter it
     * can no longer be reset to null.
     */
    private Boolean dpMaintenanceMode;
    private String dpServerId;
    /**
     * Has a setter but no getter, so the value leaves the object only through toString, which
     * prints four asterisks instead of it.
     */
    private String dpCurrentConnectPw;//WO
    /**
     * Stored exactly as passed to setDpKey, with no hex decoding or validation in this class.
     */
    private String dpKey;//WO
    private Boolean dpUdpSmEnabled;//WO
    /**
     * dpSmBatteryOperated, dpSmPackAvailable and dpSmCompressionAvailable each have a setter and
     * no getter.
     */
    private Boolean dpSmBatteryOperated;
    private Boolean dpSmPackAvailable;
    private Boolean dpSmCompressionAvailable;
    /**
     * Boxed so it can stay null; only the long constructor assigns it, and no getter or setter
     * exists for it.
     */
    private Long provisionId;

    /**
     * Four separate status slots, each with its own getter and setter; nothing links or orders
     * them.
     */
    private String dpIpsecStatus;
    private String dpIpsecStatus2;
    private String dpIpsecStatus3;
    private String dpIpsecStatus4;

    private String dpCompliant;
    private DateTime dpLastCompliant;
    private DateTime dpLastNonCompliant;
    /**
     * Has no accessor at all; toString prints it without the quotes that other string fields get.
     */
    private String dpLastNonCompliantReason;
    private Boolean dpInMaintenanceWindow;

    /**
     * Constructs an empty DeviceCoreResource, to be populated by the
     * XStream deserializer.
     */
    public DeviceCoreResource() {
    }

    /**
     * Constructs an empty DeviceCoreResource to be used for queries based on
     * the given configuration.
     *
     * @param devID Device ID to query on.
     */
    public DeviceCoreResource(DeviceID devID) {
        // Calls toString on the argument, so a null DeviceID throws NullPointerException before
        // anything is stored. Only this one field is set; every other field keeps its default of
        // null.
        this.devConnectwareId = devID.toString();
    }

    /**
     * Constructs an empty DeviceCoreResource to be used for queries based on
     * the given configuration.
     *
     * @param macAddress MAC address to query on.
     */
    public DeviceCoreResource(MacAddress macAddress) {
        // Same pattern as the DeviceID constructor: the MAC's string form becomes devMac, and a
        // null argument throws NullPointerException.
        this.devMac = macAddress.toString();
    }

    /**
     * Constructs an empty DeviceCoreResource to be used for queries
     * based on the given configuration.
     *
     * @param provisionId Provision id to query on.
     */
    public DeviceCoreResource(long provisionId) {
        // The primitive parameter is autoboxed into the Long field, so this constructor can never
        // leave provisionId null. For example, new DeviceCoreResource(42L) stores Long 42.
        this.provisionId = provisionId;
    }

    /**
     * Returns the device ID.
     *
     * @return The device ID.
     */
    public Integer getID()
    {
        // Avoid NPE when the ID is unset.
        return id != null ? id.getID() : null;
    }

    /**
     * Sets the device ID.
     *
     * @param id New device ID.
     */
    public void setID(int id)
    {
        // Replaces the whole VersionedID, so any version read by deserialization is lost and
        // getVersion then returns 0. For example, after devId 7 and devVersion 3 are parsed,
        // setID(7) makes getVersion return 0, not 3.
        this.id = new VersionedID(id, (short)0);
    }

    /**
     * Returns the device version.
     *
     * @return The device version.
     */
    public Short getVersion()
    {
        // Avoid NPE when the ID is unset.
        return id != null ? id.getVersion() : null;
    }

    /**
     * Getter only; no shown method assigns dpServerId.
     */
    public String getDpServerId() {
        return dpServerId;
    }

    /**
     * devRecordStartDate and devRecordEndDate have no setters, so values come only from
     * deserialization.
     */
    public DateTime getDevRecordStartDate() {
        return devRecordStartDate;
    }

    public DateTime getDevRecordEndDate() {
        return devRecordEndDate;
    }

    public String getDevPartNumber() {
        return devPartNumber;
    }

    public void setDevPartNumber(String partNumber) {
        devPartNumber = partNumber;
    }

    public String getDevSerialNo() {
        return devSerialNo;
    }

    public void setDevSerialNo(String serialNo) {
        devSerialNo = serialNo;
    }

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String mac) {
        devMac = mac;
    }

    public String getDevCellularModemId() {
        return devCellularModemId;
    }

    public void setDevCellularModemId(String modemId) {
        devCellularModemId = modemId;
    }

    public String getDevConnectwareId() {
        return devConnectwareId;
    }

    /**
     * Overwrites the value that the DeviceID constructor derived, so calling this after that
     * constructor changes the query key.
     */
    public void setDevConnectwareId(String connwareId) {
        devConnectwareId = connwareId;
    }

    public String getDevInstallCode() {
        return devInstallCode;
    }

    public void setDevInstallCode(String installCode) {
        devInstallCode = installCode;
    }

    public Integer getCstId() {
        return cstId;
    }

    public void setCstId(Integer cstId) {
        this.cstId = cstId;
    }

    public Integer getGrpId() {
        return grpId;
    }

    /**
     * Accepts null, which clears the group number.
     */
    public void setGrpId(Integer id) {
        grpId = id;
    }

    public DateTime getDevEffectiveStartDate() {
        return devEffectiveStartDate;
    }

    public void setDevEffectiveStartDate(DateTime start) {
       // Stores the DateTime reference itself; DateTime is immutable, so a caller cannot alter the
       // stored value afterwards.
       devEffectiveStartDate = start;
    }
    public DateTime getDevEffectiveEndDate() {
        return devEffectiveEndDate;
    }

    public void setDevEffectiveEndDate(DateTime end) {
        devEffectiveEndDate = end;
    }

    /**
     * Boolean.TRUE.equals gives true only for a stored TRUE; both null and FALSE yield false, so
     * callers cannot tell an unknown state from not terminated.
     */
    public boolean isDevTerminated() {
        return Boolean.TRUE.equals(devTerminated);
    }

    public Long getDvVendorId() {
        return dvVendorId;
    }

    public void setDvVendorId(Long id) {
        dvVendorId = id;
    }

    public String getDpDeviceType() {
        return dpDeviceType;
    }

    public void setDpDeviceType(String type) {
        dpDeviceType = type;
    }

    public Long getDpFirmwareLevel() {
        return dpFirmwareLevel;
    }

    public void setDpFirmwareLevel(Long level) {
        dpFirmwareLevel = level;
    }

    public String getDpFirmwareLevelDesc() {
        return dpFirmwareLevelDesc;
    }

    public void setDpFirmwareLevelDesc(String desc) {
        dpFirmwareLevelDesc = desc;
    }

    public Short getDpRestrictedStatus() {
        return dpRestrictedStatus;
    }

    public void setDpRestrictedStatus(Short status) {
        dpRestrictedStatus = status;
    }

    public String getDpDdnshost() {
        return dpDdnshost;
    }

    public void setDpDdnshost(String host) {
        dpDdnshost = host;
    }

    /**
     * Getter only; no shown method assigns dpLastKnownIp.
     */
    public String getDpLastKnownIp() {
        return dpLastKnownIp;
    }

    public String getDpGlobalIp() {
        return dpGlobalIp;
    }

    public void setDpGlobalIp(String ip) {
        dpGlobalIp = ip;
    }

    /**
     * dpConnectionStatus and dpLastConnectTime are read-only here, with no setters.
     */
    public Short getDpConnectionStatus() {
        return dpConnectionStatus;
    }

    public DateTime getDpLastConnectTime() {
        return dpLastConnectTime;
    }

    public String getDpContact() {
        return dpContact;
    }

    public void setDpContact(String contact) {
        dpContact = contact;
    }

    public String getDpDescription() {
        return dpDescription;
    }

    public void setDpDescription(String desc) {
        dpDescription = desc;
    }

    public String getDpLocation() {
        return dpLocation;
    }

    public void setDpLocation(String location) {
        dpLocation = location;
    }

    public String getDpPanId() {
        return dpPanId;
    }

    public void setDpPanId(String panId) {
        dpPanId = panId;
    }

    public String getXpExtAddr() {
        return xpExtAddr;
    }

    public void setXpExtAddr(String extAddr) {
        xpExtAddr = extAddr;
    }

    /**
     * Latitude and longitude are independent boxed fields, so one can be null while the other is
     * set; nothing here checks their ranges.
     */
    public Double getDpMapLat() {
        return dpMapLat;
    }

    public void setDpMapLat(Double lat) {
        dpMapLat = lat;
    }

    public Double getDpMapLong() {
        return dpMapLong;
    }

    public void setDpMapLong(Double longi) {
        dpMapLong = longi;
    }

    public Long getDpZigbeeCapabilities() {
        return dpZigbeeCapabilities;
    }

    public void setDpZigbeeCapabilities(Long caps) {
        dpZigbeeCapabilities = caps;
    }

    public Long getDpCapabilities() {
        return dpCapabilities;
    }

    public void setDpCapabilities(Long caps) {
        dpCapabilities = caps;
    }

    /**
     * Stored as an opaque string; no parsing happens in this class.
     */
    public String getDpUserMetaData() {
        return dpUserMetaData;
    }

    public void setDpUserMetaData(String data) {
        dpUserMetaData = data;
    }

    public String getDpTags() {
        return dpTags;
    }

    public void setDpTags(String tags) {
        dpTags = tags;
    }

    public String getDpAddTags() {
        return dpAddTags;
    }

    public void setDpAddTags(String tags) {
        dpAddTags = tags;
    }

    public String getDpRemoveTags() {
        return dpRemoveTags;
    }

    public void setDpRemoveTags(String tags) {
        dpRemoveTags = tags;
    }
    public String getGrpPath() {
        return grpPath;
    }

    public void setGrpPath(String grpPath) {
        this.grpPath = grpPath;
    }

    public String getDevAddress() {
        return devAddress;
    }

    public void setDevAddress(String devAddress) {
        this.devAddress = devAddress;
    }

    /**
     * Plain accessor pair kept on single lines; null is accepted and stored.
     */
    public String getDevParent() { return devParent; }

    public void setDevParent(String devParent) { this.devParent = devParent; }

    public String getDevLabel() {
        return devLabel;
    }

    public void setDevLabel(String devLabel) {
        this.devLabel = devLabel;
    }

    /**
     * Getter only; nothing shown assigns dpLastDisconnectTime.
     */
    public DateTime getDpLastDisconnectTime() {
        return dpLastDisconnectTime;
    }

    /**
     * Write-only counterpart of dpCurrentConnectPw; the stored value is never returned by any
     * accessor.
     */
    public void setDpCurrentConnectPw(String dpCurrentConnectPw) {
        this.dpCurrentConnectPw = dpCurrentConnectPw;
    }

    /**
     * The parameter name suggests a hex string, but it is stored unchanged, with no format check.
     */
    public void setDpKey(String dpKeyAsHex) {
        this.dpKey = dpKeyAsHex;
    }

    /**
     * Write-only: dpUdpSmEnabled has no getter, though toString prints it in clear.
     */
    public void setDpUdpSmEnabled(Boolean dpUdpSmEnabled) {
        this.dpUdpSmEnabled = dpUdpSmEnabled;
    }

    public DateTime getDpLastUpdateTime() {
        return dpLastUpdateTime;
    }

    public void setDpLastUpdateTime(DateTime dpLastUpdateTime) {
        this.dpLastUpdateTime = dpLastUpdateTime;
    }

    public Short getDpHealthStatus() {
        return dpHealthStatus;
    }

    /**
     * Boxed Short, so null means no status was supplied.
     */
    public void setDpHealthStatus(Short dpHealthStatus) {
        this.dpHealthStatus = dpHealthStatus;
    }

    public String getDpFirmwareId() {
        return dpFirmwareId;
    }

    public void setDpFirmwareId(String dpFirmwareId) {
        this.dpFirmwareId = dpFirmwareId;
    }

    public String getDpProductId() {
        return dpProductId;
    }

    public void setDpProductId(String dpProductId) {
        this.dpProductId = dpProductId;
    }

    public String getDpName() {
        return dpName;
    }

    public void setDpName(String dpName) {
        this.dpName = dpName;
    }

    public String getDpCellularCarrier() {
        return dpCellularCarrier;
    }

    public void setDpCellularCarrier(String dpCellularCarrier) {
        this.dpCellularCarrier = dpCellularCarrier;
    }

    public Integer getDpSignalStrength() {
        return dpSignalStrength;
    }

    public void setDpSignalStrength(Integer dpSignalStrength) {
        this.dpSignalStrength = dpSignalStrength;
    }

    public Integer getDpSignalQuality() {
        return dpSignalQuality;
    }

    public void setDpSignalQuality(Integer dpSignalQuality) {
        this.dpSignalQuality = dpSignalQuality;
    }

    public Integer getDpSignalPercent() {
        return dpSignalPercent;
    }

    public void setDpSignalPercent(Integer dpSignalPercent) {
        this.dpSignalPercent = dpSignalPercent;
    }

    public String getDpCellularNetwork() {
        return dpCellularNetwork;
    }

    public void setDpCellularNetwork(String dpCellularNetwork) {
        this.dpCellularNetwork = dpCellularNetwork;
    }

    /**
     * The fields ending in 2 mirror the primary cellular fields and are stored independently, so
     * the two sets can be filled separately.
     */
    public String getDpCellularCarrier2() {
        return dpCellularCarrier2;
    }

    public void setDpCellularCarrier2(String dpCellularCarrier) {
        dpCellularCarrier2 = dpCellularCarrier;
    }

    public Integer getDpSignalStrength2() {
        return dpSignalStrength2;
    }

    public void setDpSignalStrength2(Integer dpSignalStrength) {
        dpSignalStrength2 = dpSignalStrength;
    }

    public Integer getDpSignalQuality2() {
        return dpSignalQuality2;
    }

    public void setDpSignalQuality2(Integer dpSignalQuality) {
        dpSignalQuality2 = dpSignalQuality;
    }

    public Integer getDpSignalPercent2() {
        return dpSignalPercent2;
    }

    /**
     * Stored as given; nothing here limits the value to a percent range.
     */
    public void setDpSignalPercent2(Integer dpSignalPercent) {
        dpSignalPercent2 = dpSignalPercent;
    }

    public String getDpCellularNetwork2() {
        return dpCellularNetwork2;
    }

    public void setDpCellularNetwork2(String dpCellularNetwork2) {
        this.dpCellularNetwork2 = dpCellularNetwork2;
    }

    /**
     * Boxed Integer, so null, meaning no count supplied, is different from zero.
     */
    public Integer getNumFiredAlarms() {
        return numFiredAlarms;
    }

    public void setNumFiredAlarms(Integer numFiredAlarms) {
        this.numFiredAlarms = numFiredAlarms;
    }

    /**
     * Returns the first of the four independent status slots; each slot is read and written only
     * through its own pair.
     */
    public String getDpIpsecStatus() {
        return dpIpsecStatus;
    }

    public void setDpIpsecStatus(String dpIpsecStatus) {
        this.dpIpsecStatus = dpIpsecStatus;
    }

    public String getDpIpsecStatus2() {
        return dpIpsecStatus2;
    }

    public void setDpIpsecStatus2(String dpIpsecStatus2) {
        this.dpIpsecStatus2 = dpIpsecStatus2;
    }
    public String getDpIpsecStatus3() {
        return dpIpsecStatus3;
    }

    public void setDpIpsecStatus3(String dpIpsecStatus3) {
        this.dpIpsecStatus3 = dpIpsecStatus3;
    }
    public String getDpIpsecStatus4() {
        return dpIpsecStatus4;
    }

    public void setDpIpsecStatus4(String dpIpsecStatus4) {
        this.dpIpsecStatus4 = dpIpsecStatus4;
    }

    /**
     * Returns the boxed value, so callers must handle null when neither the setter nor
     * deserialization supplied one.
     */
    public Boolean getDpMaintenanceMode() {
        return dpMaintenanceMode;
    }

    /**
     * The primitive argument is autoboxed; passing a null Boolean from the caller's side throws
     * NullPointerException during unboxing.
     */
    public void setDpMaintenanceMode(boolean dpMaintenanceMode) {
        this.dpMaintenanceMode = dpMaintenanceMode;
    }

    /**
     * Unlike dpMaintenanceMode, this setter takes a boxed Boolean, so null can be stored again.
     */
    public Boolean getDpInMaintenanceWindow() {
        return dpInMaintenanceWindow;
    }

    public void setDpInMaintenanceWindow(Boolean dpInMaintenanceWindow) {
        this.dpInMaintenanceWindow = dpInMaintenanceWindow;
    }

    /**
     * Kept as a string rather than a boolean, and stored without checking its content.
     */
    public String getDpCompliant() {
        return dpCompliant;
    }

    public void setDpCompliant(String dpCompliant) {
        this.dpCompliant = dpCompliant;
    }

    public DateTime getDpLastCompliant() {
        return dpLastCompliant;
    }

    /**
     * dpLastCompliant and dpLastNonCompliant are set independently; nothing enforces any order
     * between them.
     */
    public void setDpLastCompliant(DateTime dpLastCompliant) {
        this.dpLastCompliant = dpLastCompliant;
    }

    public DateTime getDpLastNonCompliant() {
        return dpLastNonCompliant;
    }

    public void setDpLastNonCompliant(DateTime dpLastNonCompliant) {
        this.dpLastNonCompliant = dpLastNonCompliant;
    }

    /**
     * dpSmBatteryOperated, dpSmPackAvailable and dpSmCompressionAvailable can be set but not read
     * back through any accessor.
     */
    public void setDpSmBatteryOperated(Boolean dpSmBatteryOperated)
    {
        this.dpSmBatteryOperated = dpSmBatteryOperated;
    }

    public void setDpSmPackAvailable(Boolean dpSmPackAvailable)
    {
        this.dpSmPackAvailable = dpSmPackAvailable;
    }

    public void setDpSmCompressionAvailable(Boolean dpSmCompressionAvailable)
    {
        this.dpSmCompressionAvailable = dpSmCompressionAvailable;
    }

    /**
     * Aliases the id and version fields of VersionedID to devId and
     * devVersion.
     *
     * @param xstream The XStream parser to configure.
     */
    @ConfigureXStream
    public static void alias(XStream xstream) {
        // XStream's aliasField takes the alias, the declaring class and the real field name. Here
        // an element named devId is bound to VersionedID.id and devVersion to VersionedID.version,
        // on the XStream instance passed in.
        xstream.aliasField("devId", VersionedID.class, "id");
        // The alias is registered against VersionedID as a whole, so it applies to every
        // VersionedID this XStream instance handles, not only the one inside this class.
        xstream.aliasField("devVersion", VersionedID.class, "version");
    }

    @Override
    public String toString() {
        // String concatenation turns null fields into the text null, so quoted string fields
        // appear as 'null'. For example, an unset devMac prints devMac='null'. Each secret prints
        // 'null' when unset and '****' when set, so its length and content never reach the output.
        // Collection and field values are printed as their own toString results; id prints through
        // VersionedID's toString.
        return "DeviceCoreResource{" +
                "id=" + id +
                ", devRecordStartDate=" + devRecordStartDate +
                ", devRecordEndDate=" + devRecordEndDate +
                ", devPartNumber='" + devPartNumber + '\'' +
                ", devSerialNo='" + devSerialNo + '\'' +
                ", devMac='" + devMac + '\'' +
                ", devCellularModemId='" + devCellularModemId + '\'' +
                ", devConnectwareId='" + devConnectwareId + '\'' +
                ", devInstallCode='" + devInstallCode + '\'' +
                ", cstId=" + cstId +
                ", grpId=" + grpId +
                ", devEffectiveStartDate=" + devEffectiveStartDate +
                ", devEffectiveEndDate=" + devEffectiveEndDate +
                ", devTerminated=" + devTerminated +
                ", dvVendorId=" + dvVendorId +
                ", dpDeviceType='" + dpDeviceType + '\'' +
                ", dpFirmwareLevel=" + dpFirmwareLevel +
                ", dpFirmwareLevelDesc='" + dpFirmwareLevelDesc + '\'' +
                ", dpRestrictedStatus=" + dpRestrictedStatus +
                ", dpDdnshost='" + dpDdnshost + '\'' +
                ", dpLastKnownIp='" + dpLastKnownIp + '\'' +
                ", dpGlobalIp='" + dpGlobalIp + '\'' +
                ", dpConnectionStatus=" + dpConnectionStatus +
                ", dpLastConnectTime=" + dpLastConnectTime +
                ", dpContact='" + dpContact + '\'' +
                ", dpDescription='" + dpDescription + '\'' +
                ", dpLocation='" + dpLocation + '\'' +
                ", dpPanId='" + dpPanId + '\'' +
                ", xpExtAddr='" + xpExtAddr + '\'' +
                ", dpMapLat=" + dpMapLat +
                ", dpMapLong=" + dpMapLong +
                ", dpZigbeeCapabilities=" + dpZigbeeCapabilities +
                ", dpCapabilities=" + dpCapabilities +
                ", dpUserMetaData='" + dpUserMetaData + '\'' +
                ", dpTags='" + dpTags + '\'' +
                ", grpPath='" + grpPath + '\'' +
                ", dpLastDisconnectTime=" + dpLastDisconnectTime +
                ", devAddress='" + devAddress + '\'' +
                ", devParent='" + devParent + '\'' +
                ", devLabel='" + devLabel + '\'' +
                ", dpLastUpdateTime=" + dpLastUpdateTime +
                ", dpHealthStatus=" + dpHealthStatus +
                ", dpFirmwareId='" + dpFirmwareId + '\'' +
                ", dpProductId='" + dpProductId + '\'' +
                ", dpName='" + dpName + '\'' +
                ", dpCellularCarrier='" + dpCellularCarrier + '\'' +
                ", dpSignalStrength=" + dpSignalStrength +
                ", dpSignalQuality=" + dpSignalQuality +
                ", dpSignalPercent=" + dpSignalPercent +
                ", dpCellularNetwork='" + dpCellularNetwork + '\'' +
                ", dpCellularCarrier2='" + dpCellularCarrier2 + '\'' +
                ", dpSignalStrength2=" + dpSignalStrength2 +
                ", dpSignalQuality2=" + dpSignalQuality2 +
                ", dpSignalPercent2=" + dpSignalPercent2 +
                ", dpCellularNetwork2='" + dpCellularNetwork2 + '\'' +
                ", numFiredAlarms=" + numFiredAlarms +
                ", dpMaintenanceMode=" + dpMaintenanceMode +
                ", dpServerId='" + dpServerId + '\'' +
                // Secrets are masked
                ", dpCurrentConnectPw='" + (dpCurrentConnectPw == null ? null : "****") + '\'' +
                ", dpKey='" + (dpKey == null ? null : "****") + '\'' +
                ", dpUdpSmEnabled=" + dpUdpSmEnabled +
                ", provisionId=" + provisionId +
                ", dpIpsecStatus='" + dpIpsecStatus + '\'' +
                ", dpIpsecStatus2='" + dpIpsecStatus2 + '\'' +
                ", dpIpsecStatus3='" + dpIpsecStatus3 + '\'' +
                ", dpIpsecStatus4='" + dpIpsecStatus4 + '\'' +
                ", dpCompliant='" + dpCompliant + '\'' +
                ", dpLastCompliant=" + dpLastCompliant +
                ", dpLastNonCompliant=" + dpLastNonCompliant +
                ", dpLastNonCompliantReason=" + dpLastNonCompliantReason +
                ", dpInMaintenanceWindow=" + dpInMaintenanceWindow +
                '}';
    }
}
