/*
 * Creates a `PostgrestRequestBuilder` with the given property conversion method, defaulting to
 * camel case to snake case, and applies `block` to configure it.
 */
package io.github.jan.supabase.postgrest.query

import io.github.jan.supabase.annotations.SupabaseInternal
import io.github.jan.supabase.postgrest.PropertyConversionMethod

@SupabaseInternal
public fun postgrestRequest(propertyConversionMethod: PropertyConversionMethod = PropertyConversionMethod.CAMEL_CASE_TO_SNAKE_CASE, block: PostgrestRequestBuilder.() -> Unit): PostgrestRequestBuilder = PostgrestRequestBuilder(propertyConversionMethod).apply(block)
