package behavior

typealias BitmapState = model.BitmapState
