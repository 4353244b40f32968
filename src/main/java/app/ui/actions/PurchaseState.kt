package app.ui.actions

/**
 * The purchase screen's stage: CHECKOUT until a checkout exists, PAYING while the QR code is shown,
 * then one of the stop states DONE, EXPIRED, FAILED or ERROR.
 */
enum class PurchaseState { CHECKOUT, PAYING, DONE, EXPIRED, FAILED, ERROR }
