package com.telrazo.ixlebex.bean

/**
 * 驾驶证识别结果（driverlicense.ocr），修改认证信息时使用
 */
class DriverLicenseBean : DriverOcrResult()
