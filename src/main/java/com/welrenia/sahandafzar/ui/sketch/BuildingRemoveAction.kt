/*
 * Binds a removal callback to one building's id as a no-argument lambda.
 */
package com.welrenia.sahandafzar.ui.sketch

internal fun BuildingRemoveAction(
    onRemoveBuilding: (String) -> Unit,
    building: BuildingComputed,
): () -> Unit = { onRemoveBuilding(building.id) }
