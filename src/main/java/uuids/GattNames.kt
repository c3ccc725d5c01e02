/*
 * Turns Bluetooth SIG assigned numbers into readable names for GATT services, characteristics and
 * descriptors, and reduces a UUID to its short number when it is built on the Bluetooth base UUID.
 * A caller passes the UUID to shortUuid and looks the returned Int up in whichever of the three
 * maps matches the attribute's kind; a null from either step means no name is known. The maps are
 * built once, on first use, and are exposed only as read-only Map.
 */
package uuids

import java.util.UUID

/**
 * A Kotlin object, so BASE and all three tables are created once, on first access, and shared by
 * every caller.
 */
object GattNames {
    /**
     * The Bluetooth base UUID. Its least significant half is compared exactly, and the low 32 bits
     * of a UUID's most significant half must equal this one's 0x1000. Worked example:
     * 0000180d-0000-1000-8000-00805f9b34fb has high half 0x0000180D00001000; masking gives 0x1000,
     * ushr 32 gives 0x180D, and services maps that to Heart Rate. UUID.fromString reads hex digits
     * in either case, so this equals the upper-case base in ParsedScanRecord.
     */
    private val BASE = UUID.fromString("00000000-0000-1000-8000-00805f9b34fb")

    /** The 16/32-bit number of a UUID on the Bluetooth base UUID, else null. */
    @JvmStatic
    fun shortUuid(uuid: UUID): Int? =
        if (uuid.leastSignificantBits == BASE.leastSignificantBits && uuid.mostSignificantBits and 0xFFFFFFFFL == 0x1000L)
            (uuid.mostSignificantBits ushr 32).toInt() else null

    /**
     * Service names keyed by 16-bit number, all between 0x1800 and 0x185B in ascending order,
     * which mapOf keeps when iterated. The keys have gaps, for example 0x180B, 0x180C, 0x1817,
     * 0x182A through 0x1839, and 0x1841 and 0x1842, so get returns null for those and callers must
     * treat null as unknown, not as an error. A 32-bit number such as 0x12345678 from shortUuid is
     * a key in none of the three maps, and one with its top bit set, such as 0x80000000, arrives
     * as a negative Int.
     */
    @JvmField
    val services = mapOf(
        0x1800 to "Generic Access", 0x1801 to "Generic Attribute", 0x1802 to "Immediate Alert", 0x1803 to "Link Loss",
        0x1804 to "Tx Power", 0x1805 to "Current Time", 0x1806 to "Reference Time Update", 0x1807 to "Next DST Change",
        0x1808 to "Glucose", 0x1809 to "Health Thermometer", 0x180A to "Device Information", 0x180D to "Heart Rate",
        0x180E to "Phone Alert Status", 0x180F to "Battery", 0x1810 to "Blood Pressure", 0x1811 to "Alert Notification",
        0x1812 to "Human Interface Device", 0x1813 to "Scan Parameters", 0x1814 to "Running Speed and Cadence",
        0x1815 to "Automation IO", 0x1816 to "Cycling Speed and Cadence", 0x1818 to "Cycling Power",
        0x1819 to "Location and Navigation", 0x181A to "Environmental Sensing", 0x181B to "Body Composition",
        0x181C to "User Data", 0x181D to "Weight Scale", 0x181E to "Bond Management",
        0x181F to "Continuous Glucose Monitoring", 0x1820 to "Internet Protocol Support",
        0x1821 to "Indoor Positioning", 0x1822 to "Pulse Oximeter", 0x1823 to "HTTP Proxy",
        0x1824 to "Transport Discovery", 0x1825 to "Object Transfer", 0x1826 to "Fitness Machine",
        0x1827 to "Mesh Provisioning", 0x1828 to "Mesh Proxy", 0x1829 to "Reconnection Configuration",
        0x183A to "Insulin Delivery", 0x183B to "Binary Sensor", 0x183C to "Emergency Configuration",
        0x183D to "Authorization Control", 0x183E to "Physical Activity Monitor", 0x183F to "Elapsed Time",
        0x1840 to "Generic Health Sensor", 0x1843 to "Audio Input Control", 0x1844 to "Volume Control",
        0x1845 to "Volume Offset Control", 0x1846 to "Coordinated Set Identification", 0x1847 to "Device Time",
        0x1848 to "Media Control", 0x1849 to "Generic Media Control", 0x184A to "Constant Tone Extension",
        0x184B to "Telephone Bearer", 0x184C to "Generic Telephone Bearer", 0x184D to "Microphone Control",
        0x184E to "Audio Stream Control", 0x184F to "Broadcast Audio Scan", 0x1850 to "Published Audio Capabilities",
        0x1851 to "Basic Audio Announcement", 0x1852 to "Broadcast Audio Announcement", 0x1853 to "Common Audio",
        0x1854 to "Hearing Access", 0x1855 to "Telephony and Media Audio", 0x1856 to "Public Broadcast Announcement",
        0x1857 to "Electronic Shelf Label", 0x1858 to "Gaming Audio", 0x1859 to "Mesh Proxy Solicitation",
        0x185A to "Industrial Measurement Device", 0x185B to "Ranging"
    )

    /**
     * Characteristic names keyed by 16-bit number between 0x2A00 and 0x2ADE, ascending, with gaps
     * such as 0x2A0B, 0x2A10 and 0x2A15. These keys do not overlap the 0x18xx service keys or the
     * 0x29xx descriptor keys, so a short number looked up in the wrong map yields null rather than
     * a wrong name: 0x2A19 gives Battery Level here, while services.get(0x2A19) is null.
     */
    @JvmField
    val characteristics = mapOf(
        0x2A00 to "Device Name", 0x2A01 to "Appearance", 0x2A02 to "Peripheral Privacy Flag",
        0x2A03 to "Reconnection Address", 0x2A04 to "Peripheral Preferred Connection Parameters",
        0x2A05 to "Service Changed", 0x2A06 to "Alert Level", 0x2A07 to "Tx Power Level", 0x2A08 to "Date Time",
        0x2A09 to "Day of Week", 0x2A0A to "Day Date Time", 0x2A0C to "Exact Time 256", 0x2A0D to "DST Offset",
        0x2A0E to "Time Zone", 0x2A0F to "Local Time Information", 0x2A11 to "Time with DST", 0x2A12 to "Time Accuracy",
        0x2A13 to "Time Source", 0x2A14 to "Reference Time Information", 0x2A16 to "Time Update Control Point",
        0x2A17 to "Time Update State", 0x2A18 to "Glucose Measurement", 0x2A19 to "Battery Level",
        0x2A1C to "Temperature Measurement", 0x2A1D to "Temperature Type", 0x2A1E to "Intermediate Temperature",
        0x2A21 to "Measurement Interval", 0x2A22 to "Boot Keyboard Input Report", 0x2A23 to "System ID",
        0x2A24 to "Model Number String", 0x2A25 to "Serial Number String", 0x2A26 to "Firmware Revision String",
        0x2A27 to "Hardware Revision String", 0x2A28 to "Software Revision String",
        0x2A29 to "Manufacturer Name String", 0x2A2A to "IEEE 11073-20601 Regulatory Certification Data List",
        0x2A2B to "Current Time", 0x2A2C to "Magnetic Declination", 0x2A31 to "Scan Refresh",
        0x2A32 to "Boot Keyboard Output Report", 0x2A33 to "Boot Mouse Input Report",
        0x2A34 to "Glucose Measurement Context", 0x2A35 to "Blood Pressure Measurement",
        0x2A36 to "Intermediate Cuff Pressure", 0x2A37 to "Heart Rate Measurement", 0x2A38 to "Body Sensor Location",
        0x2A39 to "Heart Rate Control Point", 0x2A3F to "Alert Status", 0x2A40 to "Ringer Control Point",
        0x2A41 to "Ringer Setting", 0x2A42 to "Alert Category ID Bit Mask", 0x2A43 to "Alert Category ID",
        0x2A44 to "Alert Notification Control Point", 0x2A45 to "Unread Alert Status", 0x2A46 to "New Alert",
        0x2A47 to "Supported New Alert Category", 0x2A48 to "Supported Unread Alert Category",
        0x2A49 to "Blood Pressure Feature", 0x2A4A to "HID Information", 0x2A4B to "Report Map",
        0x2A4C to "HID Control Point", 0x2A4D to "Report", 0x2A4E to "Protocol Mode", 0x2A4F to "Scan Interval Window",
        0x2A50 to "PnP ID", 0x2A51 to "Glucose Feature", 0x2A52 to "Record Access Control Point",
        0x2A53 to "RSC Measurement", 0x2A54 to "RSC Feature", 0x2A55 to "SC Control Point", 0x2A56 to "Digital",
        0x2A58 to "Analog", 0x2A5A to "Aggregate", 0x2A5B to "CSC Measurement", 0x2A5C to "CSC Feature",
        0x2A5D to "Sensor Location", 0x2A5E to "PLX Spot-Check Measurement", 0x2A5F to "PLX Continuous Measurement",
        0x2A60 to "PLX Features", 0x2A63 to "Cycling Power Measurement", 0x2A64 to "Cycling Power Vector",
        0x2A65 to "Cycling Power Feature", 0x2A66 to "Cycling Power Control Point", 0x2A67 to "Location and Speed",
        0x2A68 to "Navigation", 0x2A69 to "Position Quality", 0x2A6A to "LN Feature", 0x2A6B to "LN Control Point",
        0x2A6C to "Elevation", 0x2A6D to "Pressure", 0x2A6E to "Temperature", 0x2A6F to "Humidity",
        0x2A70 to "True Wind Speed", 0x2A71 to "True Wind Direction", 0x2A72 to "Apparent Wind Speed",
        0x2A73 to "Apparent Wind Direction", 0x2A74 to "Gust Factor", 0x2A75 to "Pollen Concentration",
        0x2A76 to "UV Index", 0x2A77 to "Irradiance", 0x2A78 to "Rainfall", 0x2A79 to "Wind Chill",
        0x2A7A to "Heat Index", 0x2A7B to "Dew Point", 0x2A7D to "Descriptor Value Changed",
        0x2A7E to "Aerobic Heart Rate Lower Limit", 0x2A7F to "Aerobic Threshold", 0x2A80 to "Age",
        0x2A81 to "Anaerobic Heart Rate Lower Limit", 0x2A82 to "Anaerobic Heart Rate Upper Limit",
        0x2A83 to "Anaerobic Threshold", 0x2A84 to "Aerobic Heart Rate Upper Limit", 0x2A85 to "Date of Birth",
        0x2A86 to "Date of Threshold Assessment", 0x2A87 to "Email Address",
        0x2A88 to "Fat Burn Heart Rate Lower Limit", 0x2A89 to "Fat Burn Heart Rate Upper Limit",
        0x2A8A to "First Name", 0x2A8B to "Five Zone Heart Rate Limits", 0x2A8C to "Gender", 0x2A8D to "Heart Rate Max",
        0x2A8E to "Height", 0x2A8F to "Hip Circumference", 0x2A90 to "Last Name",
        0x2A91 to "Maximum Recommended Heart Rate", 0x2A92 to "Resting Heart Rate",
        0x2A93 to "Sport Type for Aerobic and Anaerobic Thresholds", 0x2A94 to "Three Zone Heart Rate Limits",
        0x2A95 to "Two Zone Heart Rate Limits", 0x2A96 to "VO2 Max", 0x2A97 to "Waist Circumference",
        0x2A98 to "Weight", 0x2A99 to "Database Change Increment", 0x2A9A to "User Index",
        0x2A9B to "Body Composition Feature", 0x2A9C to "Body Composition Measurement", 0x2A9D to "Weight Measurement",
        0x2A9E to "Weight Scale Feature", 0x2A9F to "User Control Point", 0x2AA0 to "Magnetic Flux Density - 2D",
        0x2AA1 to "Magnetic Flux Density - 3D", 0x2AA2 to "Language", 0x2AA3 to "Barometric Pressure Trend",
        0x2AA4 to "Bond Management Control Point", 0x2AA5 to "Bond Management Feature",
        0x2AA6 to "Central Address Resolution", 0x2AA7 to "CGM Measurement", 0x2AA8 to "CGM Feature",
        0x2AA9 to "CGM Status", 0x2AAA to "CGM Session Start Time", 0x2AAB to "CGM Session Run Time",
        0x2AAC to "CGM Specific Ops Control Point", 0x2AAD to "Indoor Positioning Configuration", 0x2AAE to "Latitude",
        0x2AAF to "Longitude", 0x2AB0 to "Local North Coordinate", 0x2AB1 to "Local East Coordinate",
        0x2AB2 to "Floor Number", 0x2AB3 to "Altitude", 0x2AB4 to "Uncertainty", 0x2AB5 to "Location Name",
        0x2AB6 to "URI", 0x2AB7 to "HTTP Headers", 0x2AB8 to "HTTP Status Code", 0x2AB9 to "HTTP Entity Body",
        0x2ABA to "HTTP Control Point", 0x2ABB to "HTTPS Security", 0x2ABC to "TDS Control Point",
        0x2ABD to "OTS Feature", 0x2ABE to "Object Name", 0x2ABF to "Object Type", 0x2AC0 to "Object Size",
        0x2AC1 to "Object First-Created", 0x2AC2 to "Object Last-Modified", 0x2AC3 to "Object ID",
        0x2AC4 to "Object Properties", 0x2AC5 to "Object Action Control Point", 0x2AC6 to "Object List Control Point",
        0x2AC7 to "Object List Filter", 0x2AC8 to "Object Changed", 0x2AC9 to "Resolvable Private Address Only",
        0x2ACC to "Fitness Machine Feature", 0x2ACD to "Treadmill Data", 0x2ACE to "Cross Trainer Data",
        0x2ACF to "Step Climber Data", 0x2AD0 to "Stair Climber Data", 0x2AD1 to "Rower Data",
        0x2AD2 to "Indoor Bike Data", 0x2AD3 to "Training Status", 0x2AD4 to "Supported Speed Range",
        0x2AD5 to "Supported Inclination Range", 0x2AD6 to "Supported Resistance Level Range",
        0x2AD7 to "Supported Heart Rate Range", 0x2AD8 to "Supported Power Range",
        0x2AD9 to "Fitness Machine Control Point", 0x2ADA to "Fitness Machine Status",
        0x2ADB to "Mesh Provisioning Data In", 0x2ADC to "Mesh Provisioning Data Out", 0x2ADD to "Mesh Proxy Data In",
        0x2ADE to "Mesh Proxy Data Out"
    )

    /**
     * Descriptor names for the contiguous keys 0x2900 through 0x2911, eighteen entries with no
     * gaps; 0x2902, Client Characteristic Configuration, is the descriptor a client writes to turn
     * notifications or indications on, and any number outside this range returns null.
     */
    @JvmField
    val descriptors = mapOf(
        0x2900 to "Characteristic Extended Properties", 0x2901 to "Characteristic User Description",
        0x2902 to "Client Characteristic Configuration", 0x2903 to "Server Characteristic Configuration",
        0x2904 to "Characteristic Presentation Format", 0x2905 to "Characteristic Aggregate Format",
        0x2906 to "Valid Range", 0x2907 to "External Report Reference", 0x2908 to "Report Reference",
        0x2909 to "Number of Digitals", 0x290A to "Value Trigger Setting",
        0x290B to "Environmental Sensing Configuration", 0x290C to "Environmental Sensing Measurement",
        0x290D to "Environmental Sensing Trigger Setting", 0x290E to "Time Trigger Setting",
        0x290F to "Complete BR-EDR Transport Block Data", 0x2910 to "Observation Schedule",
        0x2911 to "Valid Range and Accuracy"
    )
}
