package kr.co.talrivo.confidencelibrary;

/**
 * The address and auth key for one device. Both start as "".
 */
public class DeviceInfo
{
	public String Address = "";
	public String AuthKey = "";
}
