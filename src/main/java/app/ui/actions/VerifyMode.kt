package app.ui.actions

/** What [dev.galmelia.pixelpet.ui.VerifyActivity] confirms: a new account's email or a password recovery. */
enum class VerifyMode { SIGNUP, RECOVERY }
